// Stand-in of the Bukkit server API, not Bukkit itself: a plain server that loads the plug-in
// named in plugin.yml, enables it, passes it the lines typed at standard input ("Name: /command args"
// from the player Name, any other line from the console) and disables it at the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server implements PluginManager {

    private final CommandSender console = new CommandSender("CONSOLE");
    private JavaPlugin plugin;
    private boolean enabled;

    public static void main(String[] args) throws Exception {
        final Server server = new Server();
        Bukkit.server = server;
        final String main = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml")).getMain();
        server.plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        server.enabled = true;
        server.plugin.onEnable();
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            final int player = line.indexOf(": /");
            if (player < 0) {
                server.dispatchCommand(server.console, line);
            } else {
                server.dispatchCommand(new Player(line.substring(0, player)), line.substring(player + 3));
            }
        }
        server.plugin.onDisable();
        server.enabled = false;
    }

    /**
     * Only the loaded plug-in counts as enabled here, so a permissions plug-in is never reported,
     * unlike a Bukkit server running one.
     */
    @Override
    public boolean isPluginEnabled(String name) {
        return enabled && plugin.getDescription().getName().equals(name);
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        final String[] words = line.trim().split(" +");
        if (!plugin.getDescription().getCommands().containsKey(words[0])) {
            System.out.println("Unknown command: " + line);
            return false;
        }
        return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
