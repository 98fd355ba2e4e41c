/*
 * Edits one Create filling recipe on the client: an input item, a fluid with an amount, and an
 * output item with a count, then sends the result to the server. Each text box writes its trimmed
 * or parsed value straight into the shared recipeData through its responder. init reads recipeData
 * back into new widgets, so recipeData is the only state that lasts through a rebuild. The picker
 * buttons open a picker screen whose callback sets the matching box, and that box then updates
 * recipeData. loadFromRecipe can fill recipeData from an existing recipe before or after the
 * screen is shown, and Save serialises recipeData to JSON and sends it in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.FillingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class FillingRecipeEditScreen extends BaseScreen {
    /**
     * Holds every value the user has entered. It is created once per screen instance and never
     * replaced, so widget rebuilds and picker round-trips all read the same object.
     */
    private final FillingRecipeData recipeData;
    
    private EditBox inputItemField;
    private EditBox fluidField;
    private EditBox outputItemField;
    
    public FillingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.filling"));
        this.recipeData = new FillingRecipeData();
    }
    
    @Override
    protected void init() {
        super.init();
        
        // All rows start from a column 100 px left of centre. Rows are 30 px apart starting at y
        // 35, which lines up with the labels render draws at 20, 50 and 80, each 15 px above its
        // row.
        int leftCol = this.width / 2 - 100;
        int y = 35;
        
        // Input item
        this.inputItemField = new EditBox(this.font, leftCol, y, 100, 20, Component.literal(recipeData.inputItem));
        // The limit is raised before setValue because EditBox cuts a value down to its max length,
        // and the default limit is far shorter than a namespaced id can be.
        this.inputItemField.setMaxLength(256);
        // setValue runs before setResponder, so filling the box from recipeData does not write
        // back into it; later typing and picker results do.
        this.inputItemField.setValue(recipeData.inputItem);
        this.inputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        this.inputItemField.setResponder(s -> recipeData.inputItem = s.trim());
        this.addRenderableWidget(this.inputItemField);

        Button inputPick = Button.builder(Component.literal("..."), (button) -> {
            // The picker's callback sets this box from the chosen item's registry id, and setValue
            // fires the responder, so the choice reaches recipeData.inputItem.
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, stack -> 
                this.inputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString())
            ));
        }).bounds(leftCol + 105, y, 20, 20).build();
        this.addRenderableWidget(inputPick);
        y += 30;

        // Fluid
        this.fluidField = new EditBox(this.font, leftCol + 22, y, 100, 20, Component.literal(recipeData.fluid));
        this.fluidField.setMaxLength(256);
        this.fluidField.setValue(recipeData.fluid);
        this.fluidField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.fluid"));
        this.fluidField.setResponder(s -> recipeData.fluid = s.trim());
        this.addRenderableWidget(this.fluidField);
        
        EditBox fluidAmountField = new EditBox(this.font, leftCol + 22 + 105, y, 40, 20, Component.literal(""));
        fluidAmountField.setMaxLength(256);
        // The amount box keeps no field reference; its value lives only in recipeData.fluidAmount,
        // which the next init reads back.
        fluidAmountField.setValue(String.valueOf(recipeData.fluidAmount));
        fluidAmountField.setResponder(s -> recipeData.fluidAmount = parseInt(s, 1000));
        this.addRenderableWidget(fluidAmountField);

        Button fluidPick = Button.builder(Component.literal("..."), (button) -> {
            Minecraft.getInstance().setScreen(new FluidPickerScreen(this, id -> 
                this.fluidField.setValue(id.toString())
            ));
        }).bounds(leftCol + 22 + 150, y, 20, 20).build();
        this.addRenderableWidget(fluidPick);
        y += 30;

        // Output
        this.outputItemField = new EditBox(this.font, leftCol, y, 100, 20, Component.literal(recipeData.outputItem));
        this.outputItemField.setMaxLength(256);
        this.outputItemField.setValue(recipeData.outputItem);
        this.outputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        this.outputItemField.setResponder(s -> recipeData.outputItem = s.trim());
        this.addRenderableWidget(this.outputItemField);

        EditBox outCountBox = new EditBox(this.font, leftCol + 105, y, 30, 20, Component.literal(""));
        outCountBox.setMaxLength(256);
        // As with the fluid amount, the count is kept only in recipeData.outputCount and read back
        // on each init.
        outCountBox.setValue(String.valueOf(recipeData.outputCount));
        outCountBox.setResponder(s -> recipeData.outputCount = parseInt(s, 1));
        this.addRenderableWidget(outCountBox);
        
        Button outPick = Button.builder(Component.literal("..."), (button) -> {
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, stack -> 
                this.outputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString())
            ));
        }).bounds(leftCol + 140, y, 20, 20).build();
        this.addRenderableWidget(outPick);

        // Save Button
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"), (button) -> {
            // Sends whatever recipeData holds at click time, with no check here that the ids are
            // filled in; the screen stays open afterwards.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build();
        this.addRenderableWidget(saveButton);
    }
    
    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
        
        int leftCol = this.width / 2 - 100;
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.input_item"), leftCol, 20, 0xAAAAAA);
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.fluid"), leftCol, 50, 0xAAAAAA);
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.output_item"), leftCol, 80, 0xAAAAAA);
        
        // Render fluid preview
        if (!fluidField.getValue().isEmpty()) {
            ResourceLocation fluidId = ResourceLocation.tryParse(fluidField.getValue());
            if (fluidId != null) {
                Fluid fluid = BuiltInRegistries.FLUID.get(fluidId);
                if (fluid != null) {
                    // Render fluid bucket
                    ItemStack bucket = FluidUtil.getFilledBucket(new FluidStack(fluid, 1));
                    // A fluid with no bucket item gives an empty stack, so a water bucket is drawn
                    // in its place.
                    if (bucket.isEmpty()) {
                        // Fall back to a water bucket
                        bucket = new ItemStack(Items.WATER_BUCKET);
                    }
                    guiGraphics.renderItem(bucket, fluidField.getX() - 20, fluidField.getY());
                    guiGraphics.renderItemDecorations(this.font, bucket, fluidField.getX() - 20, fluidField.getY());
                }
            }
        }
    }
    
    /**
     * Every field writes recipeData as it is typed or picked, so a rebuild at the new size (after a
     * resize, or on return from a picker) keeps what was entered.
     */
    @Override
    protected void repositionElements() {
        rebuildWidgets();
    }
    
    @Override
    protected void rebuildWidgets() {
        this.clearWidgets();
        this.init();
    }

    /**
     * Copies the first input item, the required fluid and the first result into recipeData. A
     * fluid ingredient that lists no fluid leaves the fluid id as it was.
     */
    public void loadFromRecipe(FillingRecipe recipe) {
        // Only the first ingredient is read; a recipe with no ingredients leaves inputItem
        // unchanged.
        if (!recipe.getIngredients().isEmpty()) {
            Ingredient ing = recipe.getIngredients().getFirst();
            // Only the first matching item is used
            ItemStack[] stacks = ing.getItems();
            if (stacks.length > 0) {
                recipeData.inputItem = Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stacks[0].getItem())).toString();
            }
        }
        
        SizedFluidIngredient fluidIng = recipe.getRequiredFluid();
        FluidStack[] fluids = fluidIng.getFluids();
        // Only the first matching fluid is used; with none, the fluid field stays as it was.
        if (fluids.length > 0) {
            recipeData.fluid = Objects.requireNonNull(BuiltInRegistries.FLUID.getKey(fluids[0].getFluid())).toString();
        }
        // The amount is copied even when no fluid was found, so it always follows the recipe.
        recipeData.fluidAmount = fluidIng.amount();
        
        // Clearing first means a recipe with no results empties the output id, while outputCount
        // keeps its previous value in that case.
        recipeData.outputItem = "";
        if (!recipe.getRollableResults().isEmpty()) {
             ProcessingOutput out = recipe.getRollableResults().getFirst();
             recipeData.outputItem = Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(out.getStack().getItem())).toString();
             recipeData.outputCount = out.getStack().getCount();
        }
        
        // minecraft is set only once the screen has been initialised. Before that there are no
        // widgets to refresh, and the first init reads the loaded values anyway.
        if (this.minecraft != null) {
            this.rebuildWidgets();
        }
    }
}
