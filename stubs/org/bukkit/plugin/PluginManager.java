// Stand-in of the Bukkit server API, not Bukkit itself: only what the plug-in calls.
package org.bukkit.plugin;

public interface PluginManager {

    boolean isPluginEnabled(String name);
}
