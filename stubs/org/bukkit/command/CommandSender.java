// Stand-in for the Bukkit server API (no registry reached here serves it): whoever sends a command; as it is,
// the console, which holds every permission. A message to it prints as "[name] text".
package org.bukkit.command;

import java.util.function.Consumer;

public class CommandSender {
    private final String name;
    private final Consumer<String> out;

    public CommandSender(String name, Consumer<String> out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        out.accept("[" + name + "] " + message);
    }

    public boolean hasPermission(String node) {
        return true;
    }
}
