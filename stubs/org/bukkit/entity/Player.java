// Stand-in of the Bukkit server API, not Bukkit itself: a player who is no operator, so holds no
// permission; the messages sent to it are printed with its name in front.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    public Player(String name) {
        super(name);
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(getName() + ": " + message);
    }
}
