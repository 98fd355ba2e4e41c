// Stand-in for the game's server: its recipe manager, filled from every data/<ns>/recipe/**.json
// on the classpath (a file that does not parse is logged and skipped), its players and registries.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import host.ClasspathResources;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("server");
    private final RecipeManager recipeManager = new RecipeManager();
    private final PlayerList playerList = new PlayerList(this);
    private final RegistryAccess registryAccess = new RegistryAccess();

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Loads the data recipes, as the game does at start and on /reload. */
    public void reloadResources() {
        // Loads at once and takes no pack list, unlike the game's reloadResources, which takes the
        // selected pack ids and returns a future.
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        ClasspathResources.find("data/", ".json").forEach((name, text) -> {
            String[] parts = name.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("recipe")) return;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
            try {
                JsonElement json = JsonParser.parseString(text);
                Recipe<?> recipe = Recipe.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(JsonParseException::new);
                recipes.add(new RecipeHolder<>(id, recipe));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        });
        recipeManager.replaceRecipes(recipes);
        LOGGER.info("Loaded {} recipes", recipes.size());
    }
}
