/*
 * Enables the plug-in with no config.yml in place: the bundled default is written and loads three
 * rules, the command answers under both the vw and versionwarning labels, and stopping writes
 * players.yml again after it was deleted.
 */
package dev.obsafen.versionwarning;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionWarningTest {

    @Test
    void enablesWithTheDefaultConfigAndItsCommandAndSavesPlayersOnDisable(@TempDir Path root) throws Exception {
        StandIn standIn = new StandIn(root, false, null);
        assertTrue(standIn.run(0).contains("[INFO] [VersionWarning] Loaded 3 deprecation rule(s)."));
        assertTrue(Files.exists(standIn.dataFolder.resolve("config.yml")));
        assertTrue(standIn.run(0, "vw list").contains("legacy-1.17"));
        assertTrue(standIn.run(0, "versionwarning list").contains("legacy-1.17"));

        Files.delete(standIn.dataFolder.resolve("players.yml"));
        assertFalse(standIn.server.runConsoleLine("stop"));
        assertTrue(Files.exists(standIn.dataFolder.resolve("players.yml")));
    }
}
