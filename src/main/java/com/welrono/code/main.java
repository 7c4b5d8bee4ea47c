/*
 * Bukkit plugin that generates sixteen-digit redeem codes, lists unused ones and lets players
 * redeem one to be placed in a permission group. Codes live in the plugin config under numbered
 * slots below the key in path, each holding the code, a used flag and a group name. The gen
 * command writes into the lowest free slot, list walks every slot, and redeem searches slots in
 * order and marks a hit as used. Redeeming runs console commands for GroupManager and
 * PermissionsEX, with the target world taken from the world-for-promotion config value.
 */
package com.welrono.code;

import java.security.SecureRandom;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {

    /**
     * Plain prefix for console output, since System.out does not render chat colours; prefix below
     * is the coloured chat form.
     */
    public String prefix2 = "[StormCodes] ";
    public String prefix = ChatColor.BLACK + "[" + ChatColor.GREEN + "StormCodes" + ChatColor.BLACK + "] " + ChatColor.GOLD;
    /**
     * Slot entries are built as this root plus a number, e.g. slot 3's code is at
     * Config.Codes.3.Code.
     */
    public String path = "Config.Codes.";
    public String cnf = prefix + ChatColor.RED + "Command not found!";
    public String help1 = ChatColor.GREEN + "----Help----";
    public String help2 = ChatColor.GOLD + "[1]" + ChatColor.GREEN + " /scode gen - Generate a code";
    public String help3 = ChatColor.GOLD + "[2]" + ChatColor.GREEN + " /scode list - List all generated codes";
    public String help4 = ChatColor.GOLD + "[3]" + ChatColor.GREEN + " /redeem <code> - Use a code";
    public String f = "Error!";

    @Override
    public void onEnable() {
        if (Bukkit.getServer().getPluginManager().isPluginEnabled("GroupManager")) {
            System.out.println(prefix2 + "GroupManager API successfully loaded!");
        }
        if (Bukkit.getServer().getPluginManager().isPluginEnabled("PermissionEX")) {
            System.out.println(prefix2 + "Permissions EX API successfully loaded!");
        }
        // The warning prints only when neither group plugin is enabled; detecting either one
        // suppresses it.
        if (!Bukkit.getServer().getPluginManager().isPluginEnabled("GroupManager")) {
            if (!Bukkit.getServer().getPluginManager().isPluginEnabled("PermissionsEX")) {
                System.out.println(prefix2 + "WARNING!!! NO PERMISSIONS PLUGIN DETECTED PLEASE INSTALL GROUPMANAGER OR PERMISSIONS EX");
            }
        }
        System.out.println(prefix2 + "Loading Configuration....!");
        System.out.println(prefix2 + "StormCode is now enabled!");
    }

    @Override
    public void onDisable() {

        System.out.println("StormCode is now disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Any command routed here with no arguments, including /redeem, shows this banner instead
        // of acting.
        if (args.length == 0) { // /scode = welcome message
            final PluginDescriptionFile pdfFile = this.getDescription();
            sender.sendMessage(prefix + "By ExampleAuthor" + " V " + pdfFile.getVersion());
            sender.sendMessage(prefix + "Please type /scode help for help!");
        } else {
            if (cmd.getName().equalsIgnoreCase("scode")) {
                // A sender without the permission gets no reply; control falls through to the
                // final return true.
                if ((args[0].equalsIgnoreCase("help")) && (sender.hasPermission("scode.help"))) {
                    sender.sendMessage(help1);
                    sender.sendMessage(help2);
                    sender.sendMessage(help3);
                    sender.sendMessage(help4);
                }

            }
            if (cmd.getName().equalsIgnoreCase("scode")) {
                if ((args[0].equalsIgnoreCase("gen")) && (sender.hasPermission("scode.gen"))) {
                    // Each digit comes from makeRandom(1, 9), so a code never contains zero.
                    final int c1 = makeRandom(1, 9);
                    final int c2 = makeRandom(1, 9);
                    final int c3 = makeRandom(1, 9);
                    final int c4 = makeRandom(1, 9);
                    final int c5 = makeRandom(1, 9);
                    final int c6 = makeRandom(1, 9);
                    final int c7 = makeRandom(1, 9);
                    final int c8 = makeRandom(1, 9);
                    final int c9 = makeRandom(1, 9);
                    final int c10 = makeRandom(1, 9);
                    final int c11 = makeRandom(1, 9);
                    final int c12 = makeRandom(1, 9);
                    final int c13 = makeRandom(1, 9);
                    final int c14 = makeRandom(1, 9);
                    final int c15 = makeRandom(1, 9);
                    final int c16 = makeRandom(1, 9);
                    // Digits are joined in groups of four with dashes, giving a form like
                    // 4821-7356-1942-8873.
                    final String code = "" + c1 + "" + c2 + "" + c3 + "" + c4 + "-" + c5 + "" + c6 + "" + c7 + "" + c8 + "-" + c9 + "" + c10 + "" + c11 + "" + c12 + "-" + c13 + "" + c14 + "" + c15 + "" + c16 + "";
                    // 00000 is an octal literal for zero, so the scan starts at slot 0.
                    int ID = 00000;
                    // The loop stops at the first unset slot by forcing ID to 99999; if slots 0
                    // through 99998 are all taken, nothing is stored and the sender gets no
                    // message.
                    while (ID < 99999) {
                        if (!(getConfig().isSet(path + ID))) {
                            getConfig().addDefault(path + ID + ".Code", code);
                            getConfig().addDefault(path + ID + ".used", "no");
                            // Every generated code is tied to the group VIP.
                            getConfig().addDefault(path + ID + ".group", "VIP");
                            // With copyDefaults on, saveConfig writes the added defaults into the
                            // file.
                            getConfig().options().copyDefaults(true);
                            ID = 99999;
                            sender.sendMessage(prefix + "Code successfully generated!");
                            sender.sendMessage(prefix + "Code ID: " + code);
                            if (!(getConfig().isSet("world-for-promotion"))) {
                                getConfig().addDefault("world-for-promotion", "world");
                                sender.sendMessage(prefix + "Config generated! /plugins/StormCode/config.yml");
                            }
                            saveConfig();
                        } else {
                            ID = ID + 1;
                        }
                    }
                    return true;
                }

            }
            // Unlike redeem, list checks every slot up to 99998, so gaps between stored slots do
            // not hide later codes.
            if (cmd.getName().equalsIgnoreCase("scode") && args[0].equalsIgnoreCase("list") && sender.hasPermission("scode.list")) {
                int ID = 00000;
                sender.sendMessage(prefix + "Active Codes:");
                while (ID < 99999) {
                    if (getConfig().isSet(path + ID)) {
                        // Only entries whose used flag is exactly no are shown, with their group.
                        if (getConfig().get(path + ID + ".used").equals("no")) {
                            sender.sendMessage(ChatColor.GREEN + "| " + ChatColor.GOLD + getConfig().get(path + ID + ".Code") + ChatColor.GREEN + " | " + ChatColor.GOLD + getConfig().getString(path + ID + ".group"));
                            ID = ID + 1;
                        } else {
                            ID = ID + 1;
                        }
                    } else {

                        ID = ID + 1;
                    }

                }

                return true;
            }
            // Redeem has no permission check, so any sender who can run the command reaches the
            // search.
            if (cmd.getName().equalsIgnoreCase("redeem")) {
                final String codeinput = args[0];
                int ID = 00000;
                while (ID < 99999) {
                    // The input must equal the stored code exactly, dashes included.
                    if (codeinput.equals(getConfig().get(path + ID + ".Code"))) {
                        if (getConfig().get(path + ID + ".used").equals("no")) {
                            sender.sendMessage(prefix + "Code has been redeemed!!");
                            // The code is marked used and saved before the promotion commands run,
                            // so a second attempt hits the already-redeemed branch.
                            getConfig().set(path + ID + ".used", "yes");
                            saveConfig();
                            // Both commands are always sent, one in GroupManager syntax and one in
                            // PermissionsEX syntax, each naming the sender, the slot's group and
                            // the configured world.
                            getServer().dispatchCommand(getServer().getConsoleSender(), "manuadd " + sender.getName() + " " + getConfig().get(path + ID + ".group") + " " + getConfig().getString("world-for-promotion"));
                            getServer().dispatchCommand(getServer().getConsoleSender(), "pex user " + sender.getName() + " " + "group " + "set " + getConfig().get(path + ID + ".group") + " " + getConfig().getString("world-for-promotion"));
                            sender.sendMessage(prefix + "You have been promoted!");
                            ID = 99999;
                        } else {
                            sender.sendMessage(prefix + "Error, code has already been redeemed!");
                            ID = 99999;
                        }
                    } else if (getConfig().isSet(path + ID)) {
                        // not this one, check the next stored code
                        ID = ID + 1;
                    } else {
                        // The first unset slot ends the search; for example, with slots 0 and 1
                        // stored and slot 2 empty, a code not in 0 or 1 is rejected at slot 2 even
                        // if slot 5 holds it.
                        sender.sendMessage(ChatColor.RED + "Do not try to redeem false codes, an admin has been notified.");
                        ID = 99999;
                    }
                }
                return true;
            }

        }
        // Returning true in every path means Bukkit never prints the command's usage text.
        return true;
    }

    public static int makeRandom(int min, int max) {
        // nextInt(max - min + 1) is inclusive of both ends after adding min; for (1, 9) this is 1
        // + nextInt(9), giving 1 to 9.
        final Random rand = new SecureRandom();
        return min + rand.nextInt(max - min + 1);
    }

}
