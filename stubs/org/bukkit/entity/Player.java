// Stand-in for the Bukkit server API (no registry reached here serves it): a player, who passes a permission
// check when op or granted the node.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final Set<String> permissions = new HashSet<>();
    private boolean op;

    public Player(String name, Consumer<String> out) {
        super(name, out);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void grant(String node) {
        permissions.add(node);
    }

    @Override
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }
}
