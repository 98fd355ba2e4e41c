// Stand-in for Create's recipe types: each registers its recipe type and the reader of its JSON.
package com.simibubi.create;

import com.google.gson.JsonObject;
import com.simibubi.create.content.fluids.transfer.EmptyingRecipe;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import java.util.Locale;
import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

public enum AllRecipeTypes implements IRecipeTypeInfo {
    /**
     * Create builds a dedicated recipe class for each type, such as pressing or mixing; here the
     * types share base classes like ProcessingRecipe and BasinRecipe.
     */
    PRESSING(processing(ProcessingRecipe::new)),
    CRUSHING(processing(ProcessingRecipe::new)),
    CUTTING(processing(ProcessingRecipe::new)),
    MILLING(processing(ProcessingRecipe::new)),
    SANDPAPER_POLISHING(processing(ProcessingRecipe::new)),
    SPLASHING(processing(ProcessingRecipe::new)),
    HAUNTING(processing(ProcessingRecipe::new)),
    MIXING(processing(BasinRecipe::new)),
    COMPACTING(processing(BasinRecipe::new)),
    DEPLOYING(processing(ItemApplicationRecipe::new)),
    ITEM_APPLICATION(processing(ItemApplicationRecipe::new)),
    FILLING(processing(FillingRecipe::new)),
    EMPTYING(processing(EmptyingRecipe::new)),
    SEQUENCED_ASSEMBLY((info, json) -> new SequencedAssemblyRecipe(json)),
    MECHANICAL_CRAFTING((info, json) -> new MechanicalCraftingRecipe(json));

    private final ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", name().toLowerCase(Locale.ROOT));
    private final BiFunction<IRecipeTypeInfo, JsonObject, Recipe<?>> reader;
    private final RecipeType<?> type;

    AllRecipeTypes(BiFunction<IRecipeTypeInfo, JsonObject, Recipe<?>> reader) {
        this.reader = reader;
        this.type = RecipeType.register(id.toString());
        // The serializer here is a function that reads raw JSON and is registered when the enum
        // loads; Create's serializers decode recipes with codecs.
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id.toString(), json -> read(json));
    }

    /** A processing recipe reads its parameters first, then the type's class is built from them. */
    private static BiFunction<IRecipeTypeInfo, JsonObject, Recipe<?>> processing(
            BiFunction<IRecipeTypeInfo, ProcessingRecipeParams, ? extends ProcessingRecipe<?, ?>> factory) {
        return (info, json) -> factory.apply(info, ProcessingRecipeParams.fromJson(json));
    }

    public Recipe<?> read(JsonObject json) {
        return reader.apply(this, json);
    }

    public static AllRecipeTypes byId(ResourceLocation id) {
        for (AllRecipeTypes t : values()) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends RecipeType<?>> T getType() {
        return (T) type;
    }
}
