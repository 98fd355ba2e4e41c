// Stand-in for the game's recipe. CODEC dispatches on the JSON's "type" to the serializer
// registered under that id; an unknown type, or JSON the serializer cannot read, is an error.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface Recipe<T> {
    Codec<Recipe<?>> CODEC = new Codec<>() {
        @Override
        public <O> DataResult<Recipe<?>> parse(DynamicOps<O> ops, O input) {
            try {
                JsonObject json = ((JsonElement) input).getAsJsonObject();
                if (!json.has("type")) return DataResult.error("No key type in " + json);
                ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
                if (serializer == null) return DataResult.error("Unknown recipe serializer: " + type);
                return DataResult.success(serializer.fromJson(json));
            } catch (RuntimeException e) {
                return DataResult.error(String.valueOf(e.getMessage()));
            }
        }
    };

    RecipeType<?> getType();

    default List<Ingredient> getIngredients() {
        return List.of();
    }
}
