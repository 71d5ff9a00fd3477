package dev.obsafen.versionwarning;

import static java.nio.charset.StandardCharsets.UTF_8;

import dev.obsafen.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** The stand-in server with the plug-in loaded from target/classes, as a server loads it. */
final class StandIn {

    final Path dataFolder;
    final StandInServer server;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    /** configYml, when not null, is written to the data folder before the plug-in enables. */
    StandIn(Path root, boolean viaVersion, String configYml) throws Exception {
        dataFolder = root.resolve("plugins/VersionWarning");
        if (configYml != null) {
            Files.createDirectories(dataFolder);
            Files.writeString(dataFolder.resolve("config.yml"), configYml);
        }
        server = new StandInServer(root.toFile(), new PrintStream(console, true, UTF_8), viaVersion);
        server.load(new File("target/classes"));
    }

    /** Runs the console lines, then the ticks, and gives what the console printed since the last call. */
    String run(int ticks, String... lines) {
        for (String line : lines) server.runConsoleLine(line);
        for (int i = 0; i < ticks; i++) server.tick();
        String printed = console.toString(UTF_8);
        console.reset();
        return printed;
    }
}
