package com.brivorix.simpleautobroadcaster;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Static listener, don't edit unless you know what you're doing
 */
public class JoinListener implements Listener {


    /**
     * References used for registering the event, scheduling and resetting the playergoal
     */
    private Main plugin;
    private Broadcaster bc;


    public JoinListener(Main pl, Broadcaster bc) {
        plugin = pl;
        this.bc = bc;
        // Registers itself, so constructing it is enough to start listening.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }


    /**
     * Listens to quits, lets you define when a playergoal should be reset
     * @param e Event reference
     */
    @EventHandler
    public void onDisconnect(PlayerQuitEvent e){
        // Delayed one tick because the leaving player still counts as online while the quit event
        // runs.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            // Resets once the online count falls to the placeholders.yml threshold or below.
            if(Bukkit.getOnlinePlayers().size() <= bc.getPlayersToReset()) {
                bc.resetGoal();
                plugin.getLogger().info("Reset the playergoal! The goal can now be reached once again.");
            }
        }, 1L);//Run sync next tick to have it update :<
    }
}
