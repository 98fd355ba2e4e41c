/*
 * Saves a recipe JSON string sent by a player under a per-type folder in the config directory,
 * reruns ConfigRecipeInjector.inject on that player's server, and tells the player the outcome by
 * chat message. The folder comes from the part of the "type" value after its last colon, and the
 * file name from a second-resolution timestamp. Every failure along the way, from parsing to path
 * checking to writing, ends in the one catch block, which logs it and sends the failure message
 * instead.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calledex.visual_recipe_edit_create.VisualRecipeEditCreate;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

public class RecipeFileManager {
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("visual_recipe_edit_create");

    public static void saveRecipe(String jsonData, ServerPlayer player) {
        try {
            // If the text is not a JSON object, getAsJsonObject throws, and the catch below
            // reports the failure before anything is written.
            JsonObject json = JsonParser.parseString(jsonData).getAsJsonObject();
            
            // Extract recipe type folder name
            String type = "unknown";
            if (json.has("type")) {
                String fullType = json.get("type").getAsString();
                int colonIndex = fullType.lastIndexOf(':');
                // For example, "create:splashing" gives folder "splashing", and a value with no
                // colon such as "splashing" is used whole.
                type = colonIndex >= 0 ? fullType.substring(colonIndex + 1) : fullType;
            }

            Path typeDir = CONFIG_DIR.resolve(type);
            // Keep the recipe folder inside the config directory
            if (!typeDir.normalize().startsWith(CONFIG_DIR.normalize())) {
                // For example, a type of ".." normalizes to the config directory's parent and is
                // rejected here, before any folder or file is created.
                throw new IllegalArgumentException("Invalid recipe type: " + type);
            }
            Files.createDirectories(typeDir);

            // Generate file name
            String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));
            // Names have one-second resolution, so a second save of the same type in one second
            // gets a counter instead of overwriting the first file.
            String fileName = "recipe_" + timestamp + ".json";
            // For example, if recipe_<timestamp>.json exists, the loop tries
            // recipe_<timestamp>_2.json, then _3, and so on until it finds a free name.
            for (int n = 2; Files.exists(typeDir.resolve(fileName)); n++) fileName = "recipe_" + timestamp + "_" + n + ".json";
            
            Path recipeFile = typeDir.resolve(fileName);
            // The original string is written, not the parsed object, so the file keeps the
            // client's exact formatting.
            Files.writeString(recipeFile, jsonData);

            // Reload recipes
            if (player.server != null) {
                // When there is no server reference, injection is skipped but the file stays saved
                // and success is still reported.
                ConfigRecipeInjector.inject(player.server);
            }

            player.sendSystemMessage(Component.translatable("message.visual_recipe_edit_create.save_success", type + "/" + fileName));
            
        } catch (Exception e) {
            // Parse errors, the rejected path and I/O errors all arrive here; nothing is rethrown.
            VisualRecipeEditCreate.LOGGER.error("Failed to save recipe", e);
            player.sendSystemMessage(Component.translatable("message.visual_recipe_edit_create.save_failed"));
        }
    }
}
