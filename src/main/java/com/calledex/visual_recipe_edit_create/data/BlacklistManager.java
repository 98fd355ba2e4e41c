/*
 * Keeps a set of recipe id strings in memory, loaded once from blacklist.json in the mod's config
 * directory when the class is first used. Each add, remove or clear changes the set and then
 * rewrites the whole file as pretty-printed JSON. ConfigRecipeInjector reads the set to drop
 * recipes by id string and skips this file name when scanning for recipe files.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calledex.visual_recipe_edit_create.VisualRecipeEditCreate;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class BlacklistManager {

    private static final Path BLACKLIST_FILE = ConfigRecipeInjector.CONFIG_DIR.resolve("blacklist.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Not final because load replaces it with the set Gson parses from the file.
     */
    private static Set<String> blacklist = new HashSet<>();

    static {
        // Runs once, the first time the class is initialized, so the set is filled before any
        // getter or mutator is used.
        load();
    }

    /**
     * Returns the live set, not a copy; changes made through it are written to disk only on the
     * next add, remove or clear.
     */
    public static Set<String> getBlacklist() {
        return blacklist;
    }

    /**
     * Adding an id already present leaves the set unchanged but still rewrites the file.
     */
    public static void add(String recipeId) {
        blacklist.add(recipeId);
        save();
    }

    public static void remove(String recipeId) {
        blacklist.remove(recipeId);
        save();
    }

    public static void clear() {
        blacklist.clear();
        save();
    }

    private static void load() {
        try {
            // Creating the directory up front means a later save has somewhere to write; if the
            // file is absent, the set stays empty.
            Files.createDirectories(BLACKLIST_FILE.getParent());
            if (Files.exists(BLACKLIST_FILE)) {
                String json = Files.readString(BLACKLIST_FILE);
                blacklist = GSON.fromJson(json, new TypeToken<HashSet<String>>(){}.getType());
                // Gson yields null for empty content or a bare JSON null, so this keeps the field
                // non-null for callers.
                if (blacklist == null) blacklist = new HashSet<>();
            }
        } catch (IOException | JsonParseException e) {
            // If reading or parsing fails, the set stays empty, and the next save overwrites the file
            // with it.
            VisualRecipeEditCreate.LOGGER.error("Failed to load blacklist", e);
        }
    }

    /**
     * Writes the entire set each time; on failure the error is only logged and the in-memory
     * change stays in effect.
     */
    private static void save() {
        try {
            Files.createDirectories(BLACKLIST_FILE.getParent());
            Files.writeString(BLACKLIST_FILE, GSON.toJson(blacklist));
        } catch (IOException e) {
            VisualRecipeEditCreate.LOGGER.error("Failed to save blacklist", e);
        }
    }
}
