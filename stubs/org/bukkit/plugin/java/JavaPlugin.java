// Stand-in of the Bukkit server API, not Bukkit itself: the plug-in reads plugin.yml from the class
// path and keeps its config in plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private final PluginDescriptionFile description = new PluginDescriptionFile(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        return false;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Unlike Bukkit, no config.yml bundled with the plug-in is loaded as defaults here.
            config = new FileConfiguration(configFile());
        }
        return config;
    }

    public void saveConfig() {
        getConfig().save(configFile());
    }

    private File configFile() {
        return new File("plugins/" + description.getName(), "config.yml");
    }
}
