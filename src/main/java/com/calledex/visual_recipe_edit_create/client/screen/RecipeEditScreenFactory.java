/*
 * Maps a short recipe type id to a new edit screen and, for editing, fills that screen from an
 * existing recipe. create is a plain string lookup over fourteen ids and returns null for any
 * other id. createForEdit calls create, falls back to a generic JSON editor when it gets null,
 * attaches the parent screen, and then chooses the matching loadFromRecipe by both the type string
 * and the recipe's class.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.simibubi.create.content.fluids.transfer.EmptyingRecipe;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import java.util.Objects;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.Recipe;

public class RecipeEditScreenFactory {

    /**
     * Matching is exact and case-sensitive, so "Pressing" or a namespaced id with a colon returns
     * null.
     */
    public static Screen create(String recipeTypeId) {
        if ("pressing".equals(recipeTypeId)) {
            return new PressingRecipeEditScreen();
        }
        if ("mixing".equals(recipeTypeId)) {
            return new MixingRecipeEditScreen();
        }
        if ("crushing".equals(recipeTypeId)) {
            return new CrushingRecipeEditScreen();
        }
        if ("cutting".equals(recipeTypeId)) {
            return new CuttingRecipeEditScreen();
        }
        if ("milling".equals(recipeTypeId)) {
            return new MillingRecipeEditScreen();
        }
        if ("compacting".equals(recipeTypeId)) {
            return new CompactingRecipeEditScreen();
        }
        if ("sandpaper_polishing".equals(recipeTypeId)) {
            return new SandPaperPolishingRecipeEditScreen();
        }
        if ("splashing".equals(recipeTypeId)) {
            return new SplashingRecipeEditScreen();
        }
        if ("haunting".equals(recipeTypeId)) {
            return new HauntingRecipeEditScreen();
        }
        if ("deploying".equals(recipeTypeId)) {
            return new DeployingRecipeEditScreen();
        }
        if ("filling".equals(recipeTypeId)) {
            return new FillingRecipeEditScreen();
        }
        if ("emptying".equals(recipeTypeId)) {
            return new EmptyingRecipeEditScreen();
        }
        if ("mechanical_crafting".equals(recipeTypeId)) {
            return new MechanicalCraftingRecipeEditScreen();
        }
        if ("sequenced_assembly".equals(recipeTypeId)) {
            return new SequencedAssemblyRecipeEditScreen();
        }
        return null;
    }

    /**
     * Create an edit screen pre-populated with data from an existing recipe.
     */
    public static Screen createForEdit(String type, Recipe<?> recipe) {
        // Behaves like the three-argument form with no parent screen.
        return createForEdit(type, recipe, null);
    }

    /**
     * Create an edit screen pre-populated with data from an existing recipe,
     * with a parent screen to return to.
     */
    public static Screen createForEdit(String type, Recipe<?> recipe, Screen parent) {
        Screen screen = create(type);
        if (screen == null) {
            // Fallback: generic JSON editor for types without a dedicated screen
            String typeId = Objects.requireNonNull(BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType())).toString();
            GenericJsonRecipeEditScreen generic = new GenericJsonRecipeEditScreen(typeId);
            if (parent != null) generic.setParent(parent);
            return generic;
        }
        // Only screens extending BaseScreen can take a parent; any other screen is returned
        // without one.
        if (parent != null && screen instanceof BaseScreen baseScreen) {
            baseScreen.setParent(parent);
        }
        if (recipe != null) {
            // Data is loaded only when the type string and the recipe class agree; a mismatch
            // returns the screen unfilled rather than failing.
            if (recipe instanceof ProcessingRecipe<?,?> proc) {
                switch (type) {
                    case "pressing" -> { if (screen instanceof PressingRecipeEditScreen s) s.loadFromRecipe(proc); }
                    case "crushing" -> { if (screen instanceof CrushingRecipeEditScreen s) s.loadFromRecipe(proc); }
                    case "cutting" -> { if (screen instanceof CuttingRecipeEditScreen s) s.loadFromRecipe(proc); }
                    case "milling" -> { if (screen instanceof MillingRecipeEditScreen s) s.loadFromRecipe(proc); }
                    case "mixing" -> { if (screen instanceof MixingRecipeEditScreen s) s.loadFromRecipe(proc); }
                    case "compacting" -> { if (screen instanceof CompactingRecipeEditScreen s) s.loadFromRecipe(proc); }
                    case "sandpaper_polishing" -> { if (screen instanceof SandPaperPolishingRecipeEditScreen s) s.loadFromRecipe(proc); }
                    case "splashing" -> { if (screen instanceof SplashingRecipeEditScreen s) s.loadFromRecipe(proc); }
                    case "haunting" -> { if (screen instanceof HauntingRecipeEditScreen s) s.loadFromRecipe(proc); }
                    // Types outside this switch, including deploying, filling and emptying, do
                    // nothing here and are handled by the chain below, so no screen is loaded
                    // twice.
                    default -> { }
                }
            }
            // These checks run whether or not the recipe is a ProcessingRecipe, and each branch
            // needs the id, the recipe class and the screen class to match; mechanical_crafting
            // matches none of them, so its screen is returned without loaded data.
            if (type.equals("deploying") && recipe instanceof ItemApplicationRecipe deploy
                    && screen instanceof DeployingRecipeEditScreen deployingScreen) {
                deployingScreen.loadFromRecipe(deploy);
            } else if (type.equals("filling") && recipe instanceof FillingRecipe fill
                    && screen instanceof FillingRecipeEditScreen fillingScreen) {
                fillingScreen.loadFromRecipe(fill);
            } else if (type.equals("emptying") && recipe instanceof EmptyingRecipe empty
                    && screen instanceof EmptyingRecipeEditScreen emptyingScreen) {
                emptyingScreen.loadFromRecipe(empty);
            } else if (type.equals("sequenced_assembly") && recipe instanceof SequencedAssemblyRecipe sa
                    && screen instanceof SequencedAssemblyRecipeEditScreen sequencedScreen) {
                sequencedScreen.loadFromRecipe(sa);
            }
        }
        // The screen has not been opened yet; for PressingRecipeEditScreen, the loaded data
        // reaches its widgets during the first init.
        return screen;
    }
}
