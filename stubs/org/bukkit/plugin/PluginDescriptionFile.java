// Stand-in for the Bukkit server API (no registry reached here serves it): the plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) {
        // Nothing is checked here; Bukkit rejects a file lacking name, main or version.
        yaml = new Yaml().load(in);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    /** The name of the command that the label names or is an alias of, or null. */
    @SuppressWarnings("unchecked")
    public String commandFor(String label) {
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yaml.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
            Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
            List<?> names = aliases instanceof List<?> list ? list : List.of(String.valueOf(aliases));
            if (command.getKey().equalsIgnoreCase(label)
                    || names.stream().anyMatch(alias -> label.equalsIgnoreCase(String.valueOf(alias)))) {
                return command.getKey();
            }
        }
        return null;
    }
}
