/*
 * Maps a recipe type id to its edit screen and, when a recipe is given, fills the screen from that
 * recipe. create chooses the screen from a fixed id table. createForEdit adds the parent screen,
 * falls back to a generic JSON screen for unknown ids, and calls the matching typed
 * loadFromRecipe. Each load is guarded by instanceof checks on both the recipe and the screen.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.simibubi.create.content.fluids.transfer.EmptyingRecipe;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.crafting.Recipe;

/**
 * Factory class for creating recipe edit screens based on recipe type.
 */
public class RecipeEditScreenFactory {

    /**
     * Creates a recipe edit screen for the given recipe type ID.
     *
     * @param recipeTypeId The recipe type ID (without namespace), e.g., "pressing", "mixing"
     * @return The screen to display, or null if the recipe type is not supported
     */
    public static Screen create(String recipeTypeId) {
        // A null id returns null before the switch, which would otherwise throw on a null string.
        if (recipeTypeId == null) return null;
        return switch (recipeTypeId) {
            case "pressing" -> new PressingRecipeEditScreen();
            case "mixing" -> new MixingRecipeEditScreen();
            case "crushing" -> new CrushingRecipeEditScreen();
            case "cutting" -> new CuttingRecipeEditScreen();
            case "milling" -> new MillingRecipeEditScreen();
            case "compacting" -> new CompactingRecipeEditScreen();
            case "sandpaper_polishing" -> new SandPaperPolishingRecipeEditScreen();
            case "splashing" -> new SplashingRecipeEditScreen();
            case "haunting" -> new HauntingRecipeEditScreen();
            case "deploying" -> new DeployingRecipeEditScreen();
            case "filling" -> new FillingRecipeEditScreen();
            case "emptying" -> new EmptyingRecipeEditScreen();
            case "mechanical_crafting" -> new MechanicalCraftingRecipeEditScreen();
            case "sequenced_assembly" -> new SequencedAssemblyRecipeEditScreen();
            default -> null; // Unsupported recipe type
        };
    }

    /**
     * Shorthand for the three-argument form with no parent screen.
     */
    public static Screen createForEdit(String type, Recipe<?> recipe) {
        return createForEdit(type, recipe, null);
    }

    /**
     * 创建配方编辑屏幕，并设置父界面。
     */
    public static Screen createForEdit(String type, Recipe<?> recipe, Screen parent) {
        Screen screen = create(type);
        // An unknown id still gets an editor: a GenericJsonRecipeEditScreen built from the recipe,
        // which may be null here.
        if (screen == null) {
            GenericJsonRecipeEditScreen generic = new GenericJsonRecipeEditScreen(recipe);
            if (parent != null) generic.setParent(parent);
            return generic;
        }
        // The parent is set only on BaseScreen subclasses; other screens are returned without one.
        if (parent != null && screen instanceof BaseScreen baseScreen) {
            baseScreen.setParent(parent);
        }
        // A sequenced assembly is not a ProcessingRecipe, so it is loaded ahead of that check.
        if (recipe instanceof SequencedAssemblyRecipe sa && screen instanceof SequencedAssemblyRecipeEditScreen s) {
            s.loadFromRecipe(sa);
            return screen;
        }
        // A null recipe, or one that is not a ProcessingRecipe, gives an empty screen of the right
        // type.
        if (recipe == null || !(recipe instanceof ProcessingRecipe<?> proc)) return screen;
        // type is not null here, because a null type makes create return null and takes the
        // generic branch above.
        switch (type) {
            case "pressing" -> {
                if (screen instanceof PressingRecipeEditScreen s) s.loadFromRecipe(proc);
            }
            case "crushing" -> {
                if (screen instanceof CrushingRecipeEditScreen s) s.loadFromRecipe(proc);
            }
            case "cutting" -> {
                if (screen instanceof CuttingRecipeEditScreen s) s.loadFromRecipe(proc);
            }
            case "milling" -> {
                if (screen instanceof MillingRecipeEditScreen s) s.loadFromRecipe(proc);
            }
            case "mixing" -> {
                if (screen instanceof MixingRecipeEditScreen s) s.loadFromRecipe(proc);
            }
            case "compacting" -> {
                if (screen instanceof CompactingRecipeEditScreen s) s.loadFromRecipe(proc);
            }
            case "sandpaper_polishing" -> {
                if (screen instanceof SandPaperPolishingRecipeEditScreen s) s.loadFromRecipe(proc);
            }
            case "splashing" -> {
                if (screen instanceof SplashingRecipeEditScreen s) s.loadFromRecipe(proc);
            }
            case "haunting" -> {
                if (screen instanceof HauntingRecipeEditScreen s) s.loadFromRecipe(proc);
            }
            case "deploying" -> {
                // Deploying, filling and emptying loaders need the narrower recipe class, so a
                // processing recipe of another class leaves the screen unloaded.
                if (recipe instanceof ItemApplicationRecipe deploy && screen instanceof DeployingRecipeEditScreen s)
                    s.loadFromRecipe(deploy);
            }
            case "filling" -> {
                if (recipe instanceof FillingRecipe fill && screen instanceof FillingRecipeEditScreen s)
                    s.loadFromRecipe(fill);
            }
            case "emptying" -> {
                if (recipe instanceof EmptyingRecipe empty && screen instanceof EmptyingRecipeEditScreen s)
                    s.loadFromRecipe(empty);
            }
            case "sequenced_assembly" -> {
                if (recipe instanceof SequencedAssemblyRecipe sa && screen instanceof SequencedAssemblyRecipeEditScreen s)
                    s.loadFromRecipe(sa);
            }
            // mechanical_crafting gets a screen from create but has no case here, so it is
            // returned without loaded data.
            default -> { /* 其他类型暂无 loadFromRecipe，仅设置 parent */ }
        }
        return screen;
    }
}
