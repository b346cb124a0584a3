package com.brivorix.simpleautobroadcaster;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Broadcasts the actual messages
 */

public class Broadcaster {
    /**
     * Seconds between broadcasts as last loaded. The setters below only write the file, so this
     * and the other loaded fields change on the next reload.
     */
    private int interval;
    private List<String> messages;
    private CustomConfig config;
    private CustomConfig placeholders;
    private Main plugin;
    private String prefix = "";
    private boolean requirePermission = false;
    private boolean bcConsole = false;
    private boolean usePlaceholders = false;
    /**
     * Index of the next message to send. It starts at -1 so the first load sets it to 0. Later
     * reloads keep it, so it may point past a shortened list until broadcastNext wraps it.
     */
    private int current = -1;
    private int schedulerID;

    //Constants found in placeholders.yml
    private int playerGoal = 0;

    //Variables that change (and thus has to be updated before broadcast())
    private int playersNeeded = 0;
    /**
     * True while the goal message may be sent. It is cleared when that message goes out and set
     * again only by resetGoal.
     */
    private boolean goalHasReset = true;

    //Mapped messages
    private HashMap<String, String> mappedMessages = new HashMap<>();


    /**
     * Constructor
     *
     * @param pl     A reference to the Main class
     * @param config Name of the configuration file
     */
    public Broadcaster(Main pl, String config) {
        plugin = pl;
        this.config = new CustomConfig(plugin, config);//Load configuration file
        placeholders = new CustomConfig(plugin, "placeholders");//Load placeholders file
        // Settings must be read before timer(), which uses the interval. Passing true skips
        // reloading files that were just loaded.
        loadSettings(true);//Load configuration values
        // Kept so a reload can cancel this task before starting a new one.
        schedulerID = timer();//Schedule broadcaster timer
    }

    /**
     * Sets wether or not broadcasts should show on the console too.
     *
     * @param value true = show, false = no show
     */
    public void setConsole(boolean value) {
        config.set("sendToConsole", value);
        config.saveConfig();
    }

    /**
     * Returns wether or not the console should show broadcasts or not
     *
     * @return true = show, false = no show.
     */
    public boolean getConsole() {
        return bcConsole;
    }

    /**
     * Sets the delay between broadcasts
     *
     * @param i Seconds between each broadcast.
     */
    public void setInterval(int i) {
        // Values of zero or below are stored as 1, so -5 becomes 1 second.
        if (i <= 0) i = 1;
        config.set("interval", i);
        config.saveConfig();
    }

    /**
     * Returns the delay between broadcasts
     *
     * @return Seconds between each broadcast.
     */
    public int getInterval() {
        return interval;
    }

    /**
     * sets the broadcasting prefix!
     *
     * @param prefix The prefix to put before all broadcasts.
     */
    public void setPrefix(String prefix) {
        config.set("prefix", prefix);
        config.saveConfig();
    }

    /**
     * Returns the set prefix
     *
     * @return Message set as prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Sets wether or not the simpleautobroadcaster.receive permission node should be required for receiving broadcasts or not.
     *
     * @param value true = show to those who has permission only, false = show to all
     */
    public void setRequirePermission(boolean value) {
        config.set("requirePermission", value);
        config.saveConfig();
    }

    /**
     * Returns wether or not the simpleautobroadcaster.receive permission node is required to receive broadcasts
     *
     * @return true = only those with permission can see, false = everyone can see
     */
    public boolean getRequirePermission() {
        return requirePermission;
    }

    /**
     * Broadcasts the next message!
     */
    public void broadcastNext() {
        // Wraps to the first message, including when deletes or a reload left the index past the
        // end.
        if (current >= messages.size())
            current = 0;

        // The per-world cache holds text built from this broadcast's message, so it must not carry
        // over to the next one.
        mappedMessages.clear();//Reset mapped messages, to apply updates

        boolean broadcastToAll = !requirePermission;
        boolean goalReached = false;
        String message = "";
        // With no messages a usage hint is sent instead. current still advances and wraps back to
        // 0 next time.
        if (messages.isEmpty())
            message = "&c/sab add [message] &7-Add some messages to start broadcasting.";
        else message = messages.get(current);

        if (usePlaceholders) {
            updateGlobalPlaceholders();//Get most recent player amount

            // The goal message replaces the regular one for this round only.
            if (goalHasReset && isGoalReached()) {
                //Oh noes! The server has hit the wanted playergoal, lets throw a message to let everyone know!
                //But wait.. ARE WE ABLE TO SPAM? FML.. ANYWAY ONLY SEND ONCE due to goalReset boolean.
                //Its set to goalreached in the placeholders.yml file, %playergoal% works
                goalReached = true;
                goalHasReset = false;
                if (placeholders.contains("global.goalreached")) {
                    message = placeholders.getString("global.goalreached");
                } else message = "&eThe playergoal has been reached!";
            }
        }

        // Constants are filled in once for everyone. World and player placeholders are filled per
        // recipient below.
        message = replaceConstants(message);

        if (usePlaceholders) {
            //Format! Yeah! Allow placeholders
            for (Player player : plugin.getServer().getOnlinePlayers())
                if (broadcastToAll || player.hasPermission(plugin.receiveBroadcastPermission)) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + formatMessage(player, message)));
                }
        }else {// Allow no placeholders. :(
            for (Player player : plugin.getServer().getOnlinePlayers())
                if (broadcastToAll || player.hasPermission(plugin.receiveBroadcastPermission)) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + message));
                }
        }
        // Console output gets the constants but not the per-world or per-player placeholders.
        if (bcConsole)
            System.out.println(ChatColor.translateAlternateColorCodes('&', prefix + message));

        // After a goal broadcast the index stays put, so the message that was due is sent next
        // round.
        if (!goalReached)
            current++;
    }

    /**
     * Deletes a message from the broadcasting list
     *
     * @param id ID of the message to delete
     * @return true if deleted, false if not found
     */
    public boolean deleteMessage(int id) {
        // Expects id >= 0. The command handler clamps it before calling.
        if (messages.size() > id) {
            messages.remove(id);
            config.set("messages", messages);
            config.saveConfig();
            return true;
        }
        return false;
    }

    /**
     * Adds a message to the broadcasting list
     *
     * @param msg Message to add to the broadcasting list
     */
    public void addMessage(String msg) {
        if (messages != null) {
            messages.add(msg);
            config.set("messages", messages);
        }
        config.saveConfig();
    }

    /**
     * Returns all created message wewe
     *
     * @return List of all messages
     */
    public List<String> getMessages() {
        return messages;
    }

    /**
     * Reloads all plugin settings
     */
    public void loadSettings() {
        loadSettings(false);
    }

    /**
     * States wether or not the player goal is reached or not.
     * @return true = goal reached
     *         false = goal not reached
     */
    private boolean isGoalReached(){
        // playersNeeded is never below 0, so the goal counts as reached once the online count is
        // at or above the goal.
        return playersNeeded<=0;//If no players are needed to reach the goal, its reached!
    }

    /**
     * Returns the maximum amount of players before the broadcast can reoccur
     * @return The value set in placeholders.yml, or Integer.MAX_VALUE if it is not set
     */
    public int getPlayersToReset(){
        // When the key is missing, 999999 is set in memory but not saved, and MAX_VALUE is
        // returned for this call. Either value lets every player count trigger a reset.
        if (placeholders.contains("global.playerreset"))
            return placeholders.getInt("global.playerreset");
        else placeholders.set("global.playerreset", 999999);
        return Integer.MAX_VALUE;
    }

    /**
     * Resets the goal, thus allowing it to broadcast once more
     */
    public void resetGoal(){
        goalHasReset = true;
    }

    /**
     * Actually loads configuration values
     *
     * @param bootup Defines if it should reload the configuration file or not.
     */
    private void loadSettings(boolean bootup) {
        // At bootup the constructor has just loaded both files.
        if (!bootup) {
            config.reloadConfig();
            placeholders.reloadConfig();
        }
        interval = config.getInt("interval");
        prefix = config.getString("prefix");
        messages = config.getConfig().getStringList("messages");
        requirePermission = config.getConfig().getBoolean("requirePermission");
        bcConsole = config.getConfig().getBoolean("sendToConsole");

        // Only the first load moves the index. Reloads leave it where it was.
        if (current < 0) //Set current message to the first in arraylist. (ID 0)
            current = 0;

        usePlaceholders = placeholders.getConfig().getBoolean("enablePlaceholders");

        updateConstants();//Update constants, found in placeholders.yml

        // The old task is cancelled first so two timers never broadcast at once. At bootup the
        // constructor starts the only one.
        if (!bootup) { //Restart timer!
            Bukkit.getScheduler().cancelTask(schedulerID);
            schedulerID = timer();
        }
    }

    /**
     * Updates constants (UNCHANGED VALUES) found in placeholders.yml
     */
    private void updateConstants() {
        // A missing goal defaults to 999999 in memory. The file is not saved here.
        if (!placeholders.contains("global.playergoal")) { //If placeholders file is fucked, re-add it.
            placeholders.set("global.playergoal", 999999);
        }
        playerGoal = placeholders.getInt("global.playergoal");
    }

    /**
     * Updates data for placeholders that have global access (not only on a few worlds)
     */
    private void updateGlobalPlaceholders() {
        // Goal 20 with 12 online gives 8. With 25 online it gives -5, which is clamped to 0.
        playersNeeded = playerGoal - Bukkit.getOnlinePlayers().size();

        if (playersNeeded < 0) playersNeeded = 0;
    }

    /**
     * Replace placeholders/constants
     *
     * @param message Message to replace placeholders with
     * @return Message with placeholders replaced
     */
    private String replaceConstants(String message) {
        return message
                .replace("%playergoal%", String.valueOf(playerGoal))
                .replace("%playersneeded%", String.valueOf(playersNeeded));
    }

    /**
     * Grabs the mapped format for messages (by world name) and returns it with player reference to %player%
     *
     * @param p Target player
     * @return Mapped message, with player reference set
     */
    private String formatMessage(Player p, String message) {
        // Built once per world per broadcast, so players in the same world differ only in
        // %player%. Border values are rounded, so a size of 5999.6 shows as 6000.
        if (!mappedMessages.containsKey(p.getWorld().getName())) {
            mappedMessages.put(p.getWorld().getName(),
                    message
                            .replace("%world%", p.getWorld().getName())
                            .replace("%bordersize%", String.valueOf(Math.round(p.getWorld().getWorldBorder().getSize())))
                            .replace("%bordercenterx%", String.valueOf(Math.round(p.getWorld().getWorldBorder().getCenter().getX())))
                            .replace("%bordercenterz%", String.valueOf(Math.round(p.getWorld().getWorldBorder().getCenter().getZ()))));
        }
        return mappedMessages.get(p.getWorld().getName()).replace("%player%", p.getName());
    }

    /**
     * Starts timer
     *
     * @return Scheduler ID of the task
     */
    private int timer() {
        // Starts after 20 ticks (one second) and repeats every interval*20 ticks, so 30 seconds
        // gives 600 ticks.
        return Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                broadcastNext();
            }
        }, 20L, getInterval() * 20);
    }
}
