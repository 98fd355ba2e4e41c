// Stand-in for the game's built-in registries; vanilla and Create entries register themselves
// into them at bootstrap.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>("minecraft:air");
    public static final Registry<Fluid> FLUID = new Registry<>("minecraft:empty");
    public static final Registry<RecipeType<?>> RECIPE_TYPE = new Registry<>(null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>(null);
}
