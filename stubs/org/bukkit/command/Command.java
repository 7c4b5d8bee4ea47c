// Stand-in of the Bukkit server API, not Bukkit itself: only what the plug-in calls.
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
