// Stand-in for the Bukkit API: an online player. An op has every permission, others none.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

public class Player implements CommandSender {
    private final String name;
    private final World world;
    private boolean op;

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        // The permission's default is ignored, unlike Bukkit, where a default-true node passes for
        // anyone.
        return op;
    }
}
