/*
 * Sends command feedback to a CommandSender. Both help texts are built inline with '&' color
 * codes, while the short status replies go through send, which looks up a key in the "messages"
 * config and falls back to a hint naming the missing key. reload re-reads that file, so edited
 * texts take effect without a restart. sendBroadcastHelp reads the Broadcaster from the plugin, so
 * it works only after Main has created one.
 */
package com.brivorix.simpleautobroadcaster;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Messages player with various information about the plugin
 */
public class Messenger {
    private Main plugin;
    private CustomConfig config;

    /**
     * Initializes class
     * @param pl Reference to Main
     */
    Messenger(Main pl) {
        plugin = pl;
        // The short reply texts live in their own file, apart from the broadcaster's "config" and
        // "placeholders" files.
        config = new CustomConfig(plugin, "messages");
    }

    /**
     * Reloads configuration
     */
    public void reload() {
        // Main calls this from the reload command, right after the broadcaster reloads its
        // settings.
        config.reloadConfig();
    }

    /**
     * Display general command usage and examples to sender
     *
     * @param sender Target
     */
    void sendCommands(CommandSender sender) {
        sender.sendMessage(
                ChatColor.translateAlternateColorCodes('&',
                        "&3/sab interval [seconds] &b- Set the interval.\n" +
                                "&3/sab prefix [prefix] &b- Set the prefix.\n" +
                                "&3/sab list &b-Lists all broadcasts created, and displays their current ID\n" +
                                "&3/sab requirepermission [true/false] &b- Set wether or not receiving broadcasts should require a permission.\n" +
                                "&3/sab add [message] &b- Add a message to broadcast.\n" +
                                "&3/sab delete [ID] &b-Deletes a message.\n" +
                                "&3/sab console [true/false] &b- Whether or not to output messages to the console.\n" +
                                "&3/sab help &b- Displays information about the plugin.\n" +
                                "&3/sab reload &b- Reloads the plugin. Use this after you have changed stuff.\n" +
                                "&3/sab commands &b- You probably just used this command, so you might know what it does.")
        );
    }

    /**
     * Sends general broadcast message
     *
     * @param sender Target
     */
    void sendBroadcastHelp(CommandSender sender) {
        // The count and interval are read from the in-memory Broadcaster. A new interval set by
        // command shows here only after a reload, because setInterval writes the config and does
        // not change the field.
        sender.sendMessage(
                ChatColor.translateAlternateColorCodes('&',
                        "&b- - - - &3" + plugin.getDescription().getName() + " &b- - - -" +
                                "\n&bPlugin version: &3" + plugin.getDescription().getVersion() +
                                "\n&bMessages created: &3" + plugin.getBroadcaster().getMessages().size() +
                                "\n&bInterval: &3" + plugin.getBroadcaster().getInterval() + " seconds" +
                                "\n&bUse &3/sab commands &bfor a list of available commands."
                )
        );
    }

    void sendNoPermission(CommandSender sender) {
        send(sender, "noPermission");
    }

    void sendNoMessagesSet(CommandSender sender) {
        send(sender, "noMessagesSet");
    }

    void sendMessageDeleted(CommandSender sender, String message) {
        send(sender, "messageDeleted", message);
    }

    /**
     * Main passes the id back as 1-based (val + 1), matching the numbering shown by the list
     * command.
     */
    void sendMessageNotFound(CommandSender sender, int id) {
        send(sender, "messageNotFound", String.valueOf(id));
    }

    void sendReloadSuccess(CommandSender sender) {
        send(sender, "reloadSuccess");
    }

    void sendBroadcastAdded(CommandSender sender) {
        send(sender, "broadcastAdded");
    }

    void sendIntervalError(CommandSender sender, String arg) {
        send(sender, "intervalError");
    }

    void sendUpdatedSomething(CommandSender sender, String thatSomething) {
        send(sender, "updatedSomething", thatSomething);
    }


    private void send(CommandSender sender, String path, String arg) {
        // The key is checked first, so a missing entry produces the setup hint instead of a
        // lookup. A literal backslash-n in the YAML text becomes a real line break.
        if (config.getConfig().contains(path))
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString(path).replace("%arg%", arg).replace("\\n", "\n")));
        else
            sender.sendMessage(ChatColor.RED + "Please add the following to your messages.yml file:\n" + path + ": 'Some message to display'");
    }

    /**
     * Passing "" removes any %arg% token from texts that take no argument.
     */
    private void send(CommandSender sender, String path){send(sender, path, ""); }
}
