// Stand-in for the Bukkit API: fired while a leaving player is still online.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent {
    private final Player player;

    public PlayerQuitEvent(Player who) {
        player = who;
    }
}
