// Stand-in for the game's recipe type: a registered id.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * A class here, while the game's recipe type is an interface.
 */
public class RecipeType<T extends Recipe<?>> {
    private final String id;

    private RecipeType(String id) {
        this.id = id;
    }

    public static <T extends Recipe<?>> RecipeType<T> register(String id) {
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, id, new RecipeType<T>(id));
    }

    @Override
    public String toString() {
        return id;
    }
}
