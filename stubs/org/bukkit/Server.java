// Stand-in for the Bukkit server (no registry reached here serves one): loads the plug-in that plugin.yml
// names, keeps the online players, routes commands and fires the join and chat events. Its main method is a
// console that reads one line a step from standard input:
//   join NAME | op NAME | perm NAME NODE | NAME /vc ... | NAME text... | /vc ... | reload | stop
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit, where Server is an interface, this is a class that sends every line, to players
 * and to the console alike, through the one consumer given to it.
 */
public class Server {
    private final File folder;
    private final Consumer<String> out;
    private final CommandSender console;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    public Server(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        this.console = new CommandSender("console", out);
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"), stdout::println);
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            // each line is one step
        }
        server.disable();
    }

    /** Loads plugin.yml from the classpath, creates its main class and enables it. */
    public void enable() {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
            plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load the plug-in that plugin.yml names", e);
        }
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
        pluginManager.unregisterAll();
    }

    /** Runs one console line; false once the line is stop. */
    public boolean handle(String line) {
        String typed = line.trim();
        String[] words = typed.split(" +");
        String rest = typed.substring(words[0].length()).trim();
        switch (words[0]) {
            case "" -> { }
            case "join" -> join(words[1]);
            case "op" -> player(words[1]).setOp(true);
            case "perm" -> player(words[1]).grant(words[2]);
            case "reload" -> {
                disable();
                enable();
            }
            case "stop" -> {
                return false;
            }
            default -> {
                Player player = online.get(words[0]);
                if (words[0].startsWith("/")) {
                    command(console, typed);
                } else if (player == null) {
                    log("No player named " + words[0] + " is online");
                } else if (rest.startsWith("/")) {
                    command(player, rest);
                } else {
                    chat(player, rest);
                }
            }
        }
        return true;
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, out));
    }

    private void join(String name) {
        Player player = player(name);
        online.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void command(CommandSender sender, String typed) {
        String[] words = typed.substring(1).split(" +");
        String name = description.commandFor(words[0]);
        if (name == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else {
            plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            // A Bukkit server formats with the player's display name and the event's message; this
            // uses getName and the message as typed.
            broadcastMessage(String.format(event.getFormat(), player.getName(), message));
        }
    }

    public void log(String line) {
        out.accept(line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** The online player named so, ignoring case, else the first whose name starts so; null if none. */
    public Player getPlayer(String name) {
        String wanted = name.toLowerCase(Locale.ROOT);
        for (Player player : online.values()) {
            if (player.getName().toLowerCase(Locale.ROOT).equals(wanted)) {
                return player;
            }
        }
        for (Player player : online.values()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(wanted)) {
                return player;
            }
        }
        return null;
    }

    public Collection<Player> getOnlinePlayers() {
        return online.values();
    }

    /** Sends the message to every online player and the console. */
    public void broadcastMessage(String message) {
        online.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }
}
