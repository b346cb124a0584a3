package com.brivorix.simpleautobroadcaster;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    public final Permission adminPermission = new Permission("simpleautobroadcaster.admin");//Permission to access commands
    public final Permission receiveBroadcastPermission = new Permission("simpleautobroadcaster.receive");//Permission to see broadcasts

    private Messenger msg;//Send users a message
    private Broadcaster broadcaster;//Broadcast messages
    private JoinListener listener;//Join checker


    public void onEnable() {
        // Order matters. The listener needs the broadcaster, and the broadcaster starts its timer
        // as soon as it is built.
        msg = new Messenger(this);
        broadcaster = new Broadcaster(this, "config");
        listener = new JoinListener(this, broadcaster);
        getLogger().info("This server is running SimpleAutoBroadcaster, made for ExampleNetwork by ExampleDev at www.plugins.example");
    }

    public void onDisable() {
        getLogger().info("SimpleAutoBroadcaster has shut down, and wont broadcast more!");
    }

    /**
     * Command Management
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("simpleautobroadcast")) {//Check if sab was called
            if (sender.hasPermission(adminPermission)) {//Check permission
                if (args.length >= 1) { //Yes! Command length works
                    if (args[0].equalsIgnoreCase("list")) {
                        //Yes, you use list command
                        boolean empty = true;
                        int id = 0;
                        for (String message : broadcaster.getMessages()) {
                            // Numbers shown start at 1, matching the IDs that delete takes.
                            sender.sendMessage(ChatColor.DARK_AQUA + "" + (++id) + ". " + ChatColor.translateAlternateColorCodes('&', message));
                            if (empty) empty = false;
                        }
                        if (empty) msg.sendNoMessagesSet(sender);
                    } else if (args[0].equalsIgnoreCase("delete")) {
                        //Added a message delete command!
                        if (args.length >= 2) {
                            try {
                                // Turns the 1-based ID into an index, so 3 becomes 2. IDs of 0 or
                                // below become 0, the first message.
                                int val = Integer.parseInt(args[1]) - 1;
                                val = val < 0 ? 0 : val;
                                //Out of range ids are reported as not found
                                String message = val < broadcaster.getMessages().size() ? broadcaster.getMessages().get(val) : null;
                                if (broadcaster.deleteMessage(val))
                                    msg.sendMessageDeleted(sender, message);
                                else msg.sendMessageNotFound(sender, val + 1);
                            } catch (NumberFormatException e) {
                                // A non-numeric ID reuses the interval error text.
                                msg.sendIntervalError(sender, args[1]);
                            }
                        } else {
                            //Nah, u dun goof
                            msg.sendCommands(sender);
                        }
                    } else if (args[0].equalsIgnoreCase("help")) {
                        //Help command, send info about load
                        msg.sendBroadcastHelp(sender);
                    } else if (args[0].equalsIgnoreCase("add")) {
                        //Nay, you want to add a message
                        String message = StringUtils.join(args, " ", 1, args.length); //Remove the add argument and put the rest inside of message
                        broadcaster.addMessage(message);
                        msg.sendBroadcastAdded(sender);
                    } else if (args[0].equalsIgnoreCase("reload")) {
                        //Reload aye? I gives you reload!
                        broadcaster.loadSettings();
                        msg.reload();
                        msg.sendReloadSuccess(sender);
                    } else if (args[0].equalsIgnoreCase("interval")) {
                        // -- Messy interval thing --
                        if (args.length > 1) {
                            try {
                                int updatedInterval = Integer.parseInt(args[1]);
                                // Only stored in the file. The timer keeps its old period until a
                                // reload.
                                broadcaster.setInterval(updatedInterval);
                                msg.sendUpdatedSomething(sender, args[0]);
                            } catch (NumberFormatException e) {
                                msg.sendIntervalError(sender, args[1]);
                            }
                        } else {
                            msg.sendCommands(sender);
                        }
                    } else if (args[0].equalsIgnoreCase("prefix")) {
                        // -- Notabadone prefix thing --
                        if (args.length > 1) {
                            String prefix = StringUtils.join(args, " ", 1, args.length);
                            broadcaster.setPrefix(prefix);
                            msg.sendUpdatedSomething(sender, args[0]);
                        } else {
                            msg.sendCommands(sender);
                        }
                    } else if (args[0].equalsIgnoreCase("requirepermission")) {
                        // Require permission thing
                        if (args.length > 1) {
                            // Anything other than "true", in any letter case, counts as false.
                            broadcaster.setRequirePermission(Boolean.valueOf(args[1]));
                            msg.sendUpdatedSomething(sender, args[0]);
                        } else {
                            msg.sendCommands(sender);
                        }
                    } else if (args[0].equalsIgnoreCase("console")) {
                        // Console broadcast thing
                        if (args.length > 1) {
                            // Like the other setters, this takes effect only after a reload.
                            broadcaster.setConsole(Boolean.valueOf(args[1]));
                            msg.sendUpdatedSomething(sender, args[0]);
                        } else {
                            msg.sendCommands(sender);
                        }
                    } else if (args[0].equalsIgnoreCase("commands")) {
                        //nay, you want to review commands.
                        msg.sendCommands(sender);
                    } else {
                        //Wait, your a bit stupid.. you dont know command arguments, i will send you some info about load
                        msg.sendBroadcastHelp(sender);
                    }
                } else {
                    //Hey, sup, youre needed for a few arguments to use the command
                    msg.sendBroadcastHelp(sender);
                }
            } else {
                msg.sendNoPermission(sender);
            }
        }
        return true;
    }


    public Broadcaster getBroadcaster() {
        return broadcaster;
    }


}
