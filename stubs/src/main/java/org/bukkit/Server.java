// Stand-in for the Bukkit Server and for the game server itself: it loads the plugins, keeps the
// online players and their worlds, ticks 20 times a second and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File pluginsFolder;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(Permission permission) {
            return true;
        }
    };

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Loads the plugin whose plugin.yml the class loader holds, with the data folder
     * plugins/NAME, and enables it.
     */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        for (JavaPlugin plugin : plugins)
            plugin.onDisable();
    }

    /**
     * Runs a console line: join NAME [WORLD], quit NAME, op NAME, border WORLD SIZE X Z,
     * as NAME COMMAND, or else a command run by the console.
     */
    public void console(String line) {
        String[] words = line.trim().split(" ");
        String name = words.length > 1 ? words[1] : "";
        Player player = players.get(name);
        if (words[0].equals("join")) {
            players.put(name, new Player(name, world(words.length > 2 ? words[2] : "world")));
            System.out.println(name + " joined the game");
        } else if (words[0].equals("border")) {
            WorldBorder border = world(name).getWorldBorder();
            border.setSize(Double.parseDouble(words[2]));
            border.setCenter(Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        } else if (!words[0].matches("quit|op|as")) {
            dispatch(console, line.trim());
        } else if (player == null) {
            System.out.println("No player " + name + " is online");
        } else if (words[0].equals("quit")) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
            players.remove(name);
            System.out.println(name + " left the game");
        } else if (words[0].equals("op")) {
            player.setOp(true);
        } else {
            dispatch(player, line.trim().split(" ", 3)[2]);
        }
    }

    /**
     * Hands a command line, with or without its slash, to the plugin whose plugin.yml names its
     * first word as a command or an alias.
     */
    private void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        String label = words[0].toLowerCase();
        for (JavaPlugin plugin : plugins)
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                Object aliases = command.getValue().get("aliases");
                if (command.getKey().equals(label) || aliases instanceof List && ((List<?>) aliases).contains(label)) {
                    // A false return sends the usage that plugin.yml gives, "/<command>" by default.
                    Object usage = command.getValue().getOrDefault("usage", "/<command>");
                    if (!plugin.onCommand(sender, new Command(command.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length)))
                        sender.sendMessage(String.valueOf(usage).replace("<command>", words[0]));
                    return;
                }
            }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /**
     * Started in a folder: loads each jar in plugins/, then ticks and reads console lines until
     * stop or the end of input, all on one thread.
     */
    public static void main(String[] args) throws Exception {
        File folder = new File("plugins");
        Server server = new Server(folder);
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            await(thread.submit(() -> server.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()))));
        thread.scheduleAtFixedRate(() -> {
            try {
                server.scheduler.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        System.out.println("Done! Type join NAME, as NAME COMMAND, a command, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String typed = line;
            await(thread.submit(() -> server.console(typed)));
        }
        await(thread.submit(server::disable));
        thread.shutdownNow();
    }

    private static void await(Future<?> step) throws InterruptedException {
        try {
            step.get();
        } catch (ExecutionException e) {
            e.getCause().printStackTrace();
        }
    }
}
