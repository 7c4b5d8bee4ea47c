// Stand-in of the Bukkit server API, not Bukkit itself: only what the plug-in calls.
package org.bukkit;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }
}
