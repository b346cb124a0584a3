package com.brivorix.simpleautobroadcaster;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file in the plugin's data folder, written from the default in the jar when it is missing
 */
public class CustomConfig {
    private Main plugin;
    private File file;
    private FileConfiguration config;

    /**
     * Loads the file, writing the default first if there is none
     *
     * @param pl   Reference to Main
     * @param name Name of the file, without .yml
     */
    public CustomConfig(Main pl, String name) {
        plugin = pl;
        file = new File(plugin.getDataFolder(), name + ".yml");
        plugin.saveResource(file.getName(), false);//Keeps a file that is already there
        reloadConfig();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Reads the file again, dropping changes that were not saved
     */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save " + file + ": " + e.getMessage());
        }
    }

    public void set(String path, Object value) {
        config.set(path, value);
    }

    public int getInt(String path) {
        return config.getInt(path);
    }

    public String getString(String path) {
        return config.getString(path);
    }

    public boolean contains(String path) {
        return config.contains(path);
    }
}
