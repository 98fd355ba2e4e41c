// Stand-in for the game's recipe serializer: reads one recipe type from its JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

@FunctionalInterface
public interface RecipeSerializer<T extends Recipe<?>> {
    T fromJson(JsonObject json);
}
