// Stand-in of the Bukkit server API, not Bukkit itself: as it is, the server's console, which holds
// every permission and prints the messages sent to it.
package org.bukkit.command;

public class CommandSender {

    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }
}
