// Stand-in for the Bukkit server API (no registry reached here serves it): a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
