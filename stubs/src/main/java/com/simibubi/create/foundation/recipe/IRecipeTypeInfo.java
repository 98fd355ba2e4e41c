// Stand-in for Create's recipe type description.
package com.simibubi.create.foundation.recipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;

public interface IRecipeTypeInfo {
    ResourceLocation getId();

    <T extends RecipeType<?>> T getType();
}
