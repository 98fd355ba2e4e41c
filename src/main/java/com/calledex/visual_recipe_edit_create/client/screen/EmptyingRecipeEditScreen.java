/*
 * Provides a client screen for editing an emptying recipe: one input item, an optional output item
 * with a count, and an output fluid with an amount. Each box writes its value into a single
 * EmptyingRecipeData as it changes, and init builds the layout from that data. Resizing or calling
 * loadFromRecipe therefore clears the widgets and redraws the current state. render adds labels
 * and a bucket icon for the typed fluid, and Save sends the data as JSON in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.EmptyingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.fluids.transfer.EmptyingRecipe;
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

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class EmptyingRecipeEditScreen extends BaseScreen {

    /**
     * This object survives every rebuild, since rebuildWidgets recreates the boxes but not the
     * data.
     */
    private final EmptyingRecipeData recipeData = new EmptyingRecipeData();

    private EditBox inputField, outputItemField, outputFluidField;

    public EmptyingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.emptying"));
    }

    @Override
    protected void init() {
        super.init();

        // The column starts 100 pixels left of centre. At width 400 the boxes start at x 100, and
        // the rows sit at y 35, 65 and 95.
        int leftCol = this.width / 2 - 100;
        int y = 35;

        inputField = new EditBox(this.font, leftCol, y, 100, 20, Component.literal(recipeData.inputItem));
        inputField.setMaxLength(256);
        // The value is set before the responder is attached, so the initial fill does not write
        // back into recipeData.
        inputField.setValue(recipeData.inputItem);
        inputField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        inputField.setResponder(s -> recipeData.inputItem = s.trim());
        this.addRenderableWidget(inputField);

        Button inputBrowse = Button.builder(Component.literal("..."), btn ->
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item ->
                        inputField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(item.getItem())).toString())
                ))
        ).bounds(leftCol + 105, y, 20, 20).build();
        this.addRenderableWidget(inputBrowse);

        y += 30;

        outputItemField = new EditBox(this.font, leftCol, y, 100, 20, Component.literal(recipeData.outputItem));
        outputItemField.setMaxLength(256);
        outputItemField.setValue(recipeData.outputItem);
        outputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item_optional"));
        // An empty value is allowed here; loadFromRecipe stores "" for a recipe with no item
        // result.
        outputItemField.setResponder(s -> recipeData.outputItem = s.trim());
        this.addRenderableWidget(outputItemField);

        EditBox outputCountField = new EditBox(this.font, leftCol + 105, y, 25, 20, Component.literal(""));
        outputCountField.setMaxLength(256);
        outputCountField.setValue(String.valueOf(recipeData.outputCount));
        // The count comes from parseInt with 1 as its default argument, and the fluid amount below
        // uses 1000.
        outputCountField.setResponder(s -> recipeData.outputCount = parseInt(s, 1));
        this.addRenderableWidget(outputCountField);

        Button outputBrowse = Button.builder(Component.literal("..."), btn ->
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item ->
                        outputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(item.getItem())).toString())
                ))
        ).bounds(leftCol + 135, y, 20, 20).build();
        this.addRenderableWidget(outputBrowse);

        y += 30;

        outputFluidField = new EditBox(this.font, leftCol, y, 80, 20, Component.literal(recipeData.outputFluid));
        outputFluidField.setMaxLength(256);
        outputFluidField.setValue(recipeData.outputFluid);
        outputFluidField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.fluid"));
        outputFluidField.setResponder(s -> recipeData.outputFluid = s.trim());
        this.addRenderableWidget(outputFluidField);

        EditBox fluidAmountField = new EditBox(this.font, leftCol + 85, y, 40, 20, Component.literal(""));
        fluidAmountField.setMaxLength(256);
        fluidAmountField.setValue(String.valueOf(recipeData.fluidAmount));
        fluidAmountField.setResponder(s -> recipeData.fluidAmount = parseInt(s, 1000));
        this.addRenderableWidget(fluidAmountField);

        // The fluid picker hands back an id. Setting the box text from it lets the responder store
        // it in recipeData.
        Button fluidBrowse = Button.builder(Component.literal("..."), btn ->
                Minecraft.getInstance().setScreen(new FluidPickerScreen(this, fluidId ->
                        outputFluidField.setValue(fluidId.toString())
                ))
        ).bounds(leftCol + 130, y, 20, 20).build();
        this.addRenderableWidget(fluidBrowse);

        Button saveButton = Button.builder(
                Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
            // This screen has no pending row, so the data sent is exactly what the bound boxes
            // last wrote.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build();
        this.addRenderableWidget(saveButton);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);

        int leftCol = this.width / 2 - 100;

        // Each label sits 15 pixels above its row from init: labels at 20, 50 and 80 for rows at
        // 35, 65 and 95. A layout change there needs the same change here.
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.input"), leftCol, 20, 0xAAAAAA);
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.item_output_optional"), leftCol, 50, 0xAAAAAA);
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.fluid_output"), leftCol, 80, 0xAAAAAA);

        // The icon is drawn after super.render so it appears on top of the background and widgets.
        drawFluidIcon(guiGraphics, outputFluidField);
    }

    // Draws a filled bucket for the typed fluid left of the field, falling back to a water bucket
    private void drawFluidIcon(GuiGraphics guiGraphics, EditBox field) {
        // The box text is read each frame rather than recipeData, so the icon follows exactly what
        // is shown. An empty or unparsable id draws nothing.
        String fluidId = field.getValue().trim();
        if (fluidId.isEmpty()) return;
        ResourceLocation rl = ResourceLocation.tryParse(fluidId);
        if (rl == null) return;
        Fluid fluid = BuiltInRegistries.FLUID.get(rl);
        if (fluid == null) return;

        // A one-unit stack is enough to ask for the filled bucket. When an empty stack comes back,
        // a water bucket is shown instead.
        ItemStack bucket = FluidUtil.getFilledBucket(new FluidStack(fluid, 1));
        if (bucket.isEmpty()) {
            bucket = new ItemStack(Items.WATER_BUCKET);
        }

        // The icon goes 20 pixels left of the box at the same y. With the box at x 100, it is
        // drawn at x 80, outside the column.
        int x = field.getX() - 20;
        int y = field.getY();
        guiGraphics.renderItem(bucket, x, y);
        guiGraphics.renderItemDecorations(this.font, bucket, x, y);
    }

    /**
     * Every field writes recipeData as it is typed or picked, so a rebuild at the new size (after a
     * resize, or on return from a picker) keeps what was entered.
     */
    @Override
    protected void repositionElements() {
        rebuildWidgets();
    }

    protected void rebuildWidgets() {
        // clearWidgets must run before init, because init only adds widgets.
        this.clearWidgets();
        this.init();
    }

    public void loadFromRecipe(EmptyingRecipe recipe) {
        // Only the first ingredient, and below only the first rolled result, are read; any further
        // ones are not loaded.
        if (!recipe.getIngredients().isEmpty()) {
            Ingredient ing = recipe.getIngredients().getFirst();
            ItemStack[] stacks = ing.getItems();
            if (stacks.length > 0) {
                recipeData.inputItem = Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stacks[0].getItem())).toString();
            }
        }

        if (!recipe.getRollableResults().isEmpty()) {
            ProcessingOutput out = recipe.getRollableResults().getFirst();
            recipeData.outputItem = Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(out.getStack().getItem())).toString();
            recipeData.outputCount = out.getStack().getCount();
        } else {
            // When there is no item result, only the id is cleared; outputCount keeps its previous
            // value.
            recipeData.outputItem = "";
        }

        FluidStack fluid = recipe.getResultingFluid();
        // The fluid is stored by registry id along with its amount, the same id form the fluid box
        // and picker use.
        recipeData.outputFluid = Objects.requireNonNull(BuiltInRegistries.FLUID.getKey(fluid.getFluid())).toString();
        recipeData.fluidAmount = fluid.getAmount();

        // Without a minecraft instance the screen has not been initialised yet. Only the data is
        // filled, and the first init shows it.
        if (this.minecraft != null) {
            rebuildWidgets();
        }
    }
}
