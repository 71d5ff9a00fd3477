/*
 * Exercises the /vw subcommands through console and player lines, mostly with the plug-in's
 * default config, which holds the rule 'legacy-1.17'. Expected strings are exact console output,
 * so they carry the § colour codes and the '[to Name]' marker printed for messages sent to a
 * player.
 */
package dev.obsafen.versionwarning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionWarningCommandTest {

    private static final String PREFIX = "§8[§6VersionWarning§8] §r";

    @Test
    void toggleIsSavedAtOnceAndSkipsTheNextJoinAfterARestart(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, null);
        // Tom holds versionwarning.bypass, which the refusal test shows is needed to toggle;
        // splitting on "game\n" drops his join line so only the reply is compared.
        assertEquals("[to Tom] " + PREFIX + "§aYour version warnings are now disabled for yourself.\n",
                standIn.run(0, "join Tom 775 versionwarning.bypass", "as Tom vw toggle").split("game\n")[1]);
        // The toggle is on disk before any stop, so it does not depend on onDisable saving.
        assertTrue(Files.readString(standIn.dataFolder.resolve("players.yml")).contains("warnings-disabled: true"));
        standIn.run(0, "stop");

        // A new server on the same root reads players.yml back, and Tom's offline-mode UUID comes
        // from his name, so the saved toggle still applies to him.
        StandIn restarted = new StandIn(root, false, null);
        assertFalse(restarted.run(100, "join Tom 756 versionwarning.bypass").contains("Deprecated client"));
        assertTrue(restarted.run(0, "as Tom vw toggle").contains("now enabled again."));
        // After toggling back, a fresh join over 100 ticks warns again for protocol 756.
        assertTrue(restarted.run(100, "quit Tom", "join Tom 756 versionwarning.bypass").contains("Deprecated client"));
    }

    @Test
    void reloadAppliesTheEditedConfigAndKeepsItWhenTheNewOneIsInvalid(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, null);
        Path config = standIn.dataFolder.resolve("config.yml");
        Files.writeString(config, "deprecated-versions:\n  - name: only\n    max-protocol: 800\n"
                + "messages:\n  list-header: 'Rules:'\n");
        // The edited file has one rule, which gives the count 1, and the list header now comes
        // from messages.list-header.
        assertTrue(standIn.run(0, "vw reload").endsWith(PREFIX + "§aConfiguration reloaded successfully.\n§8Loaded §e1 §8rule(s).\n"));
        assertTrue(standIn.run(0, "vw list").startsWith("Rules:\n§a✔ §eonly\n"));

        Files.writeString(config, "deprecated-versions: [\n");
        // An unclosed flow sequence cannot be parsed, so the reload fails.
        assertTrue(standIn.run(0, "vw reload").endsWith(PREFIX + "§cFailed to reload configuration.\n"));
        // The last good rules stay in effect: 799 is still under the maximum 800 of 'only'.
        assertTrue(standIn.run(10, "join Ann 799").contains("matched rule 'only'"));
    }

    @Test
    void checkShowsVersionRuleAndToggleOfAnOnlinePlayer(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, null);
        standIn.run(0, "join Annabel 771", "join Old 756", "join Zed 777");
        assertEquals("§8§m----§r §6Version Info: Annabel §8§m----\n§7Client Version: §e1.21.6 §8(Protocol §7771§8)\n"
                + "§7Status: §aOK\n§7Self-warning toggle: §aENABLED\n", standIn.run(0, "vw check ann"));
        assertTrue(standIn.run(0, "vw check old").contains("§7Status: §cDEPRECATED §8- Rule: §elegacy-1.17\n"));
        // 777 has no known version name, so the raw protocol is shown.
        assertTrue(standIn.run(0, "vw check Zed").contains("§eUnknown (protocol 777) §8"));
        assertEquals(PREFIX + "§cPlayer 'Nobody' is not online.\n", standIn.run(0, "vw check Nobody"));
    }

    @Test
    void listDescribesEachRuleOrSaysThereAreNone(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, """
                deprecated-versions:
                  - {name: range, max-protocol: 47, deadline: soon}
                  - {name: exact, enabled: false, protocols: [5, 6]}
                messages:
                  list-header: 'Rules:'
                  list-entry-enabled: '+ {name}: {description}'
                  list-entry-disabled: '- {name}: {description}'
                """);
        // The maximum 47 is shown as a bound, the two-entry list as a count and a missing deadline
        // as N/A; the disabled rule uses list-entry-disabled.
        assertTrue(standIn.run(0, "vw list").endsWith("Rules:\n+ range: protocol ≤ 47 | deadline: soon\n- exact: 2 protocol(s) | deadline: N/A\n"));
        Files.writeString(standIn.dataFolder.resolve("config.yml"), "prefix: ''\n");
        // A config with no deprecated-versions key leaves no rules after the reload.
        assertTrue(standIn.run(0, "vw reload", "vw list").endsWith("§7No rules configured.\n"));
    }

    @Test
    void tabCompletesSubcommandsAndNamesForAdmins(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, null);
        standIn.run(0, "join Ann 775", "join Bob 775");
        // Ann has no permissions but still gets every subcommand at the first word.
        assertEquals("[reload, check, list, toggle]\n", standIn.run(0, "tab Ann vw "));
        assertEquals("[list]\n", standIn.run(0, "tab console vw L"));
        // The console holds every permission, so the word after check offers all online names.
        assertEquals("[Ann, Bob]\n", standIn.run(0, "tab console vw check "));
        assertEquals("[Bob]\n", standIn.run(0, "tab console vw CHECK b"));
        // Ann, who lacks the console's permissions, is offered no names.
        assertEquals("[]\n", standIn.run(0, "tab Ann vw check "));
        assertEquals("[]\n", standIn.run(0, "tab console vw list "));
    }

    @Test
    void refusesAndShowsUsage(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, null);
        standIn.run(0, "join Ann 775");
        String usage = PREFIX + "§7Usage: §e/vw [reload|check <player>|list]\n";
        assertEquals(usage, standIn.run(0, "vw"));
        assertEquals(usage, standIn.run(0, "vw nope"));
        // Subcommands match in any case.
        assertTrue(standIn.run(0, "vw LIST").contains("legacy-1.17"));
        assertEquals(PREFIX + "§7Usage: §e/vw check <player>\n", standIn.run(0, "vw check"));
        assertEquals(PREFIX + "§cOnly players can use this command.\n", standIn.run(0, "vw toggle"));
        assertEquals("[to Ann] " + PREFIX + "§cYou do not have permission to toggle your warning settings.\n",
                standIn.run(0, "as Ann vw toggle"));
        assertEquals("[to Ann] " + PREFIX + "§cYou do not have permission.\n", standIn.run(0, "as Ann vw reload"));
    }
}
