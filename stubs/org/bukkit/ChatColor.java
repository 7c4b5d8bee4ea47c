// Stand-in of the Bukkit server API, not Bukkit itself: only what the plug-in calls.
package org.bukkit;

public enum ChatColor {
    BLACK('0'), GREEN('a'), GOLD('6'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
