// Stand-in of the Bukkit server API, not Bukkit itself: the fields of plugin.yml that are read.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        map = new Yaml().load(stream);
    }

    public String getName() {
        return (String) map.get("name");
    }

    public String getVersion() {
        return map.get("version").toString();
    }

    public String getMain() {
        return (String) map.get("main");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() {
        return (Map<String, Object>) map.get("commands");
    }
}
