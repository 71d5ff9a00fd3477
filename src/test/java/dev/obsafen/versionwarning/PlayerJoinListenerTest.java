/*
 * Drives the plug-in with join and quit lines and counted ticks, then checks the console text for
 * when warnings, staff notices and kicks appear. With CONFIG, the protocol check lands 10 ticks
 * after a join, the player's message 20 ticks after the check, and a kick 30 ticks after it unless
 * the rule sets its own delay.
 */
package dev.obsafen.versionwarning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerJoinListenerTest {

    /**
     * Of the six list entries, the plain string is not a map and is dropped, which leaves the five
     * rules that the load message counts; the disabled rule still counts.
     */
    private static final String CONFIG = """
            message-delay-ticks: 20
            kick-delay-ticks: 30
            protocol-check-delay-ticks: 10
            warn-on-unknown-version: true
            deprecated-versions:
              - name: off
                enabled: false
                max-protocol: 800
              - not a rule
              - name: kick-now
                protocols: [757]
                kick-on-join: true
                kick-delay-ticks: 0
                kick-reason: '&cGone'
                kick-message: '&c{player} bye'
              - name: kick-later
                protocols: [758]
                kick-on-join: true
              - name: old
                max-protocol: 756
                deadline: '2027-01-01'
                message: '&e{player} {version} {protocol} {deadline}'
              - name: also-old
                max-protocol: 760
            """;

    @Test
    void warnsAfterTheCheckAndMessageDelaysWithTheProtocolThatViaVersionReports(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, true, CONFIG);
        standIn.run(0, "join Admin 775 versionwarning.notify");
        assertFalse(standIn.run(9, "join Alice 756 versionwarning.notify versionwarning.bypass").contains("Deprecated"));
        // Tick 10 after Alice's join is the protocol check, which reads her own 756 from the Via
        // API even though her connection shows 775; 'old' is reported although 'also-old' covers
        // 756 too.
        String checked = standIn.run(1);
        assertTrue(checked.contains("Deprecated client: Alice [1.17.1 | protocol 756] matched rule 'old'"));
        assertTrue(checked.contains("[to Admin] §8[§6VW§8] §eAlice §7joined with deprecated client §c1.17.1"));
        assertFalse(checked.contains("[to Alice]"));
        assertEquals("", standIn.run(19));
        // Tick 30 is the check plus message-delay-ticks 20, and the placeholders are filled with
        // name, version, protocol and deadline.
        assertEquals("[to Alice] §eAlice 1.17.1 756 2027-01-01\n", standIn.run(1));
    }

    @Test
    void kicksAfterTheGlobalDelayWithTheDefaultKickMessage(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, CONFIG);
        assertTrue(standIn.run(10, "join Bob 758").contains("matched rule 'kick-later'"));
        // The rule sets no kick delay, so the kick waits the global 30 ticks: 10 + 30 = 40.
        assertEquals("", standIn.run(29));
        assertEquals("[to Bob] §cYour client version is not supported!\n"
                + "Bob was kicked: §cYour client version is not supported.\n", standIn.run(1));
    }

    @Test
    void parsesRulesAndKeepsARuleOwnKickDelay(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, CONFIG);
        assertTrue(standIn.run(0).contains("Loaded 5 deprecation rule(s)."));
        // kick-now sets kick-delay-ticks 0, so the kick follows the tick-10 check within the 11
        // ticks run.
        assertTrue(standIn.run(11, "join Cat 757").endsWith("[to Cat] §cCat bye\nCat was kicked: §cGone\n"));
    }

    @Test
    void skipsUnknownAndMissingProtocolsAndPlayersWhoLeft(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, CONFIG);
        assertTrue(standIn.run(10, "join Eve -1").contains("Could not determine protocol version for Eve"));

        String unknown = standIn.run(10, "join Finn 700");
        assertTrue(unknown.contains("Player Finn connected with unknown protocol version: 700"));
        assertTrue(unknown.contains("matched rule 'old'"));
        // Finn leaves before tick 30, when the message would be sent, so nothing reaches him.
        assertFalse(standIn.run(20, "quit Finn").contains("[to Finn]"));

        // Gus quits before any tick runs, so neither a message nor a kick reaches him.
        assertFalse(standIn.run(40, "join Gus 757", "quit Gus").contains("[to Gus]"));
        // 761 is above also-old's 760 and in no list, so no rule matches.
        assertFalse(standIn.run(10, "join Hal 761").contains("Hal ["));
    }
}
