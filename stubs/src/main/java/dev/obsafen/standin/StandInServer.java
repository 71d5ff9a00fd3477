// Stand-in for a Paper server (see stubs/ in the README), not the real thing. It loads one
// plug-in from its jar or classes folder, ticks 20 times a second on its main thread, fires join
// events, runs the plug-in's commands from console lines, and can play ViaVersion's part.
package dev.obsafen.standin;

import com.viaversion.viaversion.api.Via;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {

    /** This server's own protocol, which a player's connection shows behind ViaVersion. */
    private static final int SERVER_PROTOCOL = 775;

    private record Task(long due, Runnable runnable) implements BukkitTask {
    }

    private record Registration(Listener listener, Method method) {
    }

    private final File root;
    private final PrintStream out;
    private final boolean viaVersion;
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Set<String> enabledPlugins = new HashSet<>();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;
    private long currentTick;

    /** A server whose plug-ins live in root/plugins and whose console prints to out. */
    public StandInServer(File root, PrintStream out, boolean viaVersion) {
        this.root = root;
        this.out = out;
        this.viaVersion = viaVersion;
        Bukkit.setServer(this);
        Via.setAPI(viaVersion ? uuid -> players.values().stream()
                .filter(player -> player.getUniqueId().equals(uuid))
                .findFirst().map(player -> player.clientProtocol).orElse(-1) : null);
        if (viaVersion) enabledPlugins.add("ViaVersion");
    }

    /** Reads plugin.yml from the jar or classes folder, creates the main class and enables it. */
    public void load(File jarOrFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jarOrFolder.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yaml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yaml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        String name = description.getName();
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        Logger logger = new Logger(name, null) {
        };
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        plugin.init(this, description, new File(root, "plugins/" + name), loader, logger);
        plugin.onEnable();
        enabledPlugins.add(name);
    }

    /**
     * Only onDisable is called, and tasks and event handlers stay registered; Bukkit cancels a
     * disabled plug-in's tasks and unregisters its listeners.
     */
    public void stop() {
        enabledPlugins.remove(plugin.getDescription().getName());
        plugin.onDisable();
    }

    /** Runs the tasks that are due, on the calling thread, which is the main thread. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        tasks.removeIf(task -> task.due() <= currentTick && due.add(task));
        for (Task task : due) {
            try {
                task.runnable().run();
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
    }

    /** A player joining with the given client protocol and permissions. */
    public void join(String name, int clientProtocol, Collection<String> permissions) {
        OnlinePlayer player = new OnlinePlayer(name, clientProtocol, Set.copyOf(permissions));
        players.put(name.toLowerCase(Locale.ROOT), player);
        out.println(name + " joined the game");
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        // Every handler whose parameter accepts the event runs in registration order; Bukkit
        // orders handlers by EventPriority.
        for (Registration registration : registrations) {
            if (!registration.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace(out);
            }
        }
    }

    public void quit(String name) {
        leave(players.get(name.toLowerCase(Locale.ROOT)), " left the game");
    }

    /**
     * Quitting and kicking only remove the player and print a line; no quit or kick event is fired
     * as on a real server.
     */
    private void leave(OnlinePlayer player, String how) {
        players.remove(player.name.toLowerCase(Locale.ROOT));
        player.online = false;
        out.println(player.name + how);
    }

    /** Runs the plug-in command that the line's first word names, as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for a partial command line; a trailing space starts a new word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        if (command == null) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand findCommand(String label) {
        for (String name : plugin.getDescription().getCommands().keySet()) {
            PluginCommand command = plugin.getCommand(name);
            if (name.equalsIgnoreCase(label) || command.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
                return command;
            }
        }
        return null;
    }

    /** Runs one console line; false after stop. */
    public boolean runConsoleLine(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "" -> { }
            case "stop" -> {
                stop();
                return false;
            }
            case "join" -> join(words[1], Integer.parseInt(words[2]), List.of(words).subList(3, words.length));
            case "quit" -> quit(words[1]);
            case "as" -> dispatch(player(words[1]), line.trim().split(" +", 3)[2]);
            case "tab" -> out.println(tabComplete(words[1].equals("console") ? console : player(words[1]),
                    line.stripLeading().split(" +", 3)[2]));
            default -> dispatch(console, line);
        }
        return true;
    }

    private OnlinePlayer player(String name) {
        OnlinePlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    @Override
    public Player getPlayer(String name) {
        String start = name.toLowerCase(Locale.ROOT);
        if (players.containsKey(start)) return players.get(start);
        List<OnlinePlayer> matches = players.values().stream()
                .filter(player -> player.name.toLowerCase(Locale.ROOT).startsWith(start)).toList();
        // Two or more prefix matches give null here; Bukkit's server instead picks the match whose
        // name is closest in length to the given text.
        return matches.size() == 1 ? matches.get(0) : null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A copy taken now; Bukkit's server gives an unmodifiable view that follows players
        // joining and leaving.
        return List.copyOf(players.values());
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) registrations.add(new Registration(listener, method));
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return enabledPlugins.contains(name);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(currentTick + delay, task);
        tasks.add(scheduled);
        return scheduled;
    }

    private final class OnlinePlayer implements Player {

        private final String name;
        private final int clientProtocol;
        private final Set<String> permissions;
        private boolean online = true;

        private OnlinePlayer(String name, int clientProtocol, Set<String> permissions) {
            this.name = name;
            this.clientProtocol = clientProtocol;
            this.permissions = permissions;
        }

        public String getName() {
            return name;
        }

        /** As on an offline-mode server, so the same name keeps its UUID across restarts. */
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        public boolean isOnline() {
            return online;
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        public void kickPlayer(String message) {
            leave(this, " was kicked: " + message);
        }

        public int getProtocolVersion() {
            return viaVersion ? SERVER_PROTOCOL : clientProtocol;
        }
    }

    /** Usage: StandInServer [--via] PLUGIN_JAR; runs in ./server and reads console lines. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("server"), System.out, args[0].equals("--via"));
        server.load(new File(args[args.length - 1]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long nextTick = System.nanoTime() + 50_000_000L;
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                try {
                    if (!server.runConsoleLine(line)) return;
                } catch (RuntimeException e) {
                    System.out.println("Could not run '" + line + "': " + e);
                }
            }
            server.tick();
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000));
        }
    }
}
