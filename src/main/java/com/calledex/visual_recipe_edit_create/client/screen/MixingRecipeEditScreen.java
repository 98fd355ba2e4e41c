/*
 * Lets a player build or edit a Create mixing recipe on the client and send it to the server as
 * JSON. Every edit goes into one MixingRecipeData object. Each row's boxes write back into their
 * list entry through responders. The Add, delete and Tag/Item buttons change the lists and then
 * call rebuildWidgets, which clears all widgets and runs init again, so the rows always match the
 * data. loadFromRecipe fills that data from an existing ProcessingRecipe, and Save wraps it as
 * JSON in a C2SSaveRecipePacket; render adds section labels and a bucket icon beside each fluid id
 * box.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.MixingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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

/**
 * Widgets are rebuilt from recipeData on every init. Any state that must outlive a rebuild, such
 * as the heat choice and the pending row's Tag/Item mode, is therefore held in fields rather than
 * in widgets.
 */
@OnlyIn(Dist.CLIENT)
public class MixingRecipeEditScreen extends BaseScreen {
    /**
     * The single copy of the recipe being edited. It is never replaced, so init, the row callbacks
     * and loadFromRecipe all work on the same lists.
     */
    private final MixingRecipeData recipeData = new MixingRecipeData();
    /**
     * Fluid id boxes that render draws bucket icons beside, refilled on each init. Every row built
     * by createFluidInputRow lands here, fluid output rows included, along with the pending fluid
     * input box.
     */
    private final List<EditBox> fluidInputIconFields = new ArrayList<>();
    /**
     * Receives only the pending fluid output box; rows for existing fluid outputs are registered
     * in fluidInputIconFields by createFluidInputRow.
     */
    private final List<EditBox> fluidOutputIconFields = new ArrayList<>();
    /**
     * Kept as fields so render can reach the pending fluid boxes; both are null until the first
     * init.
     */
    private EditBox addFluidInputField;
    private EditBox addFluidOutputField;
    private EditBox processingTimeField;
    /**
     * Index into HEAT_OPTIONS. It survives rebuilds, and index 0 is saved as an empty heat
     * requirement.
     */
    private int heatIndex = 0;
    private static final String[] HEAT_OPTIONS = {"none", "heated", "superheated"};
    /**
     * Start of the output column, width / 2 + 10. It is stored because render places the output
     * labels with it.
     */
    private int rightCol;
    /**
     * Tag/Item mode of the pending item input row, kept in a field so the choice survives rebuilds
     * caused by other buttons.
     */
    private boolean addItemInputIsTag = false;

    public MixingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.mixing"));
    }

    @Override
    protected void init() {
        super.init();
        int left = 10;
        // For a screen 400 px wide the outputs start at x 210, while item input rows end at x 175
        // (left 10 plus 165).
        rightCol = this.width / 2 + 10;
        int y = 40;

        // Item Inputs
        for (int i = 0; i < recipeData.itemInputs.size(); i++) {
            // Copied to an effectively final local so the lambdas below can capture it.
            int index = i;
            MixingRecipeData.ItemInput in = recipeData.itemInputs.get(i);
            // The callbacks look the entry up by index each time. Deleting calls rebuildWidgets so
            // later rows get fresh indices; without that they would edit the wrong entry or index
            // past the end.
            createItemInputRow(left, y, in.item, in.count, in.isTag,
                    text -> recipeData.itemInputs.get(index).item = text,
                    num -> recipeData.itemInputs.get(index).count = num,
                    tag -> recipeData.itemInputs.get(index).isTag = tag,
                    () -> { recipeData.itemInputs.remove(index); rebuildWidgets(); });
            // Rows are 25 px apart, a 20 px box plus a 5 px gap, giving y 40, 65, 90 and so on.
            y += 25;
        }
        // Add new item input row
        EditBox addItemField = new EditBox(font, left, y, 70, 20, Component.literal(""));
        addItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addItemField.setMaxLength(256);
        addRenderableWidget(addItemField);
        EditBox addCountField = new EditBox(font, left + 75, y, 25, 20, Component.literal(""));
        addCountField.setHint(Component.literal("1"));
        addCountField.setMaxLength(256);
        addRenderableWidget(addCountField);
        // Flipping the mode updates the button text and the box hint in place instead of
        // rebuilding, so text already typed in the pending box stays.
        Button addItemTagToggle = Button.builder(
                Component.literal(addItemInputIsTag ? "Tag" : "Item"),
                btn -> { addItemInputIsTag = !addItemInputIsTag; btn.setMessage(Component.literal(addItemInputIsTag ? "Tag" : "Item")); addItemField.setHint(Component.translatable(addItemInputIsTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item")); }
        ).bounds(left + 105, y, 20, 20).build();
        addRenderableWidget(addItemTagToggle);
        // Reads addItemInputIsTag when clicked, not when built, so the picker follows the latest
        // toggle. The item picker fills in the registry id of the chosen item.
        Button addItemBrowse = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> {
            if (addItemInputIsTag) {
                Minecraft.getInstance().setScreen(new TagPickerScreen(this, addItemField::setValue));
            } else {
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> addItemField.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString())));
            }
        }).bounds(left + 130, y, 15, 20).build();
        addRenderableWidget(addItemBrowse);
        // Only a true result from tryAddPendingItemInput resets the mode and rebuilds; otherwise
        // the typed text remains for correction.
        Button addItemBtn = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
            if (tryAddPendingItemInput(addItemField, addCountField, addItemInputIsTag, recipeData.itemInputs, MixingRecipeData.ItemInput::new)) {
                addItemInputIsTag = false;  // Reset toggle state
                rebuildWidgets();
            }
        }).bounds(left + 150, y, 20, 20).build();
        addRenderableWidget(addItemBtn);

        // Fluid Inputs
        y = 160;
        // init runs again on every rebuild, so the icon list is emptied before the new boxes are
        // added.
        fluidInputIconFields.clear();
        for (int i = 0; i < recipeData.fluidInputs.size(); i++) {
            int index = i;
            MixingRecipeData.FluidInput in = recipeData.fluidInputs.get(i);
            createFluidInputRow(left, y, in.fluid, in.amount,
                    text -> recipeData.fluidInputs.get(index).fluid = text,
                    num -> recipeData.fluidInputs.get(index).amount = num,
                    () -> { recipeData.fluidInputs.remove(index); rebuildWidgets(); });
            y += 25;
        }
        // Add new fluid input row
        addFluidInputField = new EditBox(font, left + 22, y, 70, 20, Component.literal(""));
        addFluidInputField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.fluid"));
        addFluidInputField.setMaxLength(256);
        addRenderableWidget(addFluidInputField);
        fluidInputIconFields.add(addFluidInputField);
        EditBox addFluidAmount = new EditBox(font, left + 22 + 75, y, 30, 20, Component.literal(""));
        addFluidAmount.setHint(Component.literal("1000"));
        addFluidAmount.setMaxLength(256);
        addRenderableWidget(addFluidAmount);
        // The fluid picker hands back an id whose string form fills the pending box.
        Button addFluidBrowse = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(new FluidPickerScreen(this, fluidId -> addFluidInputField.setValue(fluidId.toString())))).bounds(left + 22 + 110, y, 15, 20).build();
        addRenderableWidget(addFluidBrowse);
        Button addFluidBtn = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
            // The trimmed id is added only when it is non-empty and parses as a ResourceLocation;
            // whether such a fluid exists is not checked. Example: " minecraft:lava " is trimmed
            // and accepted, while a blank box adds nothing.
            String fluid = addFluidInputField.getValue().trim();
            // parseInt is passed 1000, the same amount the box shows as its hint.
            int amount = parseInt(addFluidAmount.getValue(), 1000);
            if (!fluid.isEmpty() && ResourceLocation.tryParse(fluid) != null) {
                recipeData.fluidInputs.add(new MixingRecipeData.FluidInput(fluid, amount));
                rebuildWidgets();
            }
        }).bounds(left + 22 + 130, y, 20, 20).build();
        addRenderableWidget(addFluidBtn);

        // Item Outputs
        y = 40;
        for (int i = 0; i < recipeData.itemOutputs.size(); i++) {
            int index = i;
            MixingRecipeData.ItemOutput out = recipeData.itemOutputs.get(i);
            createItemOutputRow(rightCol, y, out.item, out.count, out.chance,
                    text -> recipeData.itemOutputs.get(index).item = text,
                    num -> recipeData.itemOutputs.get(index).count = num,
                    val -> recipeData.itemOutputs.get(index).chance = val,
                    () -> { recipeData.itemOutputs.remove(index); rebuildWidgets(); });
            y += 25;
        }
        // Add new item output row
        EditBox addOutputItem = new EditBox(font, rightCol, y, 70, 20, Component.literal(""));
        addOutputItem.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addOutputItem.setMaxLength(256);
        addRenderableWidget(addOutputItem);
        EditBox addOutputCount = new EditBox(font, rightCol + 75, y, 25, 20, Component.literal(""));
        addOutputCount.setHint(Component.literal("1"));
        addOutputCount.setMaxLength(256);
        addRenderableWidget(addOutputCount);
        EditBox addOutputChance = new EditBox(font, rightCol + 105, y, 25, 20, Component.literal(""));
        addOutputChance.setHint(Component.literal("1.0"));
        addOutputChance.setMaxLength(256);
        addRenderableWidget(addOutputChance);
        Button addOutputBrowse = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> addOutputItem.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString())))).bounds(rightCol + 135, y, 15, 20).build();
        addRenderableWidget(addOutputBrowse);
        Button addOutputBtn = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
            // Works like the item input Add, but also reads the chance box;
            // tryAddPendingItemOutput decides whether the row is valid.
            if (tryAddPendingItemOutput(addOutputItem, addOutputCount, addOutputChance, recipeData.itemOutputs, MixingRecipeData.ItemOutput::new)) {
                rebuildWidgets();
            }
        }).bounds(rightCol + 155, y, 20, 20).build();
        addRenderableWidget(addOutputBtn);

        // Fluid Outputs
        y = 160;
        // Emptied before refilling for the same reason as fluidInputIconFields.
        fluidOutputIconFields.clear();
        for (int i = 0; i < recipeData.fluidOutputs.size(); i++) {
            int index = i;
            MixingRecipeData.FluidOutput out = recipeData.fluidOutputs.get(i);
            // Output rows reuse the fluid input row builder. The callbacks passed in point at
            // fluidOutputs, so the list they write to is the only difference.
            createFluidInputRow(rightCol, y, out.fluid, out.amount,
                    text -> recipeData.fluidOutputs.get(index).fluid = text,
                    num -> recipeData.fluidOutputs.get(index).amount = num,
                    () -> { recipeData.fluidOutputs.remove(index); rebuildWidgets(); });
            y += 25;
        }
        // Add new fluid output row
        addFluidOutputField = new EditBox(font, rightCol + 22, y, 70, 20, Component.literal(""));
        addFluidOutputField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.fluid"));
        addFluidOutputField.setMaxLength(256);
        addRenderableWidget(addFluidOutputField);
        fluidOutputIconFields.add(addFluidOutputField);
        EditBox addOutFluidAmount = new EditBox(font, rightCol + 22 + 75, y, 30, 20, Component.literal(""));
        addOutFluidAmount.setHint(Component.literal("1000"));
        addOutFluidAmount.setMaxLength(256);
        addRenderableWidget(addOutFluidAmount);
        Button addOutFluidBrowse = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(new FluidPickerScreen(this, fluidId -> addFluidOutputField.setValue(fluidId.toString())))).bounds(rightCol + 22 + 110, y, 15, 20).build();
        addRenderableWidget(addOutFluidBrowse);
        Button addOutFluidBtn = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
            String fluid = addFluidOutputField.getValue().trim();
            int amount = parseInt(addOutFluidAmount.getValue(), 1000);
            // Same acceptance test as for fluid inputs, writing to fluidOutputs.
            if (!fluid.isEmpty() && ResourceLocation.tryParse(fluid) != null) {
                recipeData.fluidOutputs.add(new MixingRecipeData.FluidOutput(fluid, amount));
                rebuildWidgets();
            }
        }).bounds(rightCol + 22 + 130, y, 20, 20).build();
        addRenderableWidget(addOutFluidBtn);

        // Processing Time and Heat
        y = this.height - 60;
        processingTimeField = new EditBox(font, this.width / 2 - 100, y, 50, 20, Component.literal(""));
        processingTimeField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.time"));
        processingTimeField.setMaxLength(256);
        // A time of 0 or less shows an empty box, so the hint is displayed instead of "0".
        processingTimeField.setValue(recipeData.processingTime > 0 ? String.valueOf(recipeData.processingTime) : "");
        // Each keystroke rewrites processingTime; parseInt is passed 0, matching the empty display
        // used for non-positive times.
        processingTimeField.setResponder(s -> recipeData.processingTime = parseInt(s, 0));
        addRenderableWidget(processingTimeField);
        // The label is built from heatIndex, which outlives rebuilds, so after every init the
        // button shows the current heat.
        Button heatButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.label.heat", Component.translatable("gui.visual_recipe_edit_create.heat." + HEAT_OPTIONS[heatIndex])), btn -> {
            // Cycles none → heated → superheated → none; from index 2, (2 + 1) % 3 gives 0. The
            // message is set directly because no rebuild follows.
            heatIndex = (heatIndex + 1) % HEAT_OPTIONS.length;
            btn.setMessage(Component.translatable("gui.visual_recipe_edit_create.label.heat", Component.translatable("gui.visual_recipe_edit_create.heat." + HEAT_OPTIONS[heatIndex])));
        }).bounds(this.width / 2 - 40, y, 80, 20).build();
        addRenderableWidget(heatButton);

        // Save Button
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
            // Heat enters the data only here and in loadFromRecipe. Index 0 becomes an empty
            // string, and any other index becomes its option name.
            recipeData.heatRequirement = heatIndex == 0 ? "" : HEAT_OPTIONS[heatIndex];
            // Commits whatever is still typed in the pending item input and output rows, so an
            // item entered without pressing Add is still saved. The boolean results are ignored.
            tryAddPendingItemInput(addItemField, addCountField, addItemInputIsTag, recipeData.itemInputs, MixingRecipeData.ItemInput::new);
            tryAddPendingItemOutput(addOutputItem, addOutputCount, addOutputChance, recipeData.itemOutputs, MixingRecipeData.ItemOutput::new);
            // The whole recipe goes to the server as one JSON string; the screen stays open and is
            // not rebuilt.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).bounds(this.width / 2 - 50, y + 25, 100, 20).build();
        addRenderableWidget(saveButton);
    }

    /**
     * Builds one item input row spanning 165 px from x: the item box, count box, Tag/Item button,
     * browse and delete. Box edits go straight into the data, while the toggle and delete lead to
     * a rebuild.
     */
    private void createItemInputRow(int x, int y, String item, int count, boolean isTag, Consumer<String> onItemChange, Consumer<Integer> onCountChange, Consumer<Boolean> onTagToggle, Runnable onDelete) {
        EditBox itemField = new EditBox(font, x, y, 70, 20, Component.literal(item));
        itemField.setMaxLength(256);
        itemField.setValue(item);
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);
        EditBox countField = new EditBox(font, x + 75, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        // Count text passes through parseInt with 1 as its second argument before reaching the
        // data.
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        addRenderableWidget(countField);
        // isTag is the value captured when this row was built. The rebuild after the click makes a
        // new row holding the flipped value, so repeated clicks keep alternating.
        Button tagToggle = Button.builder(Component.literal(isTag ? "Tag" : "Item"), btn -> { onTagToggle.accept(!isTag); rebuildWidgets(); }).bounds(x + 105, y, 20, 20).build();
        addRenderableWidget(tagToggle);
        Button browse = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> {
            // The build-time mode is current here, because every toggle rebuilds the row.
            if (isTag) {
                Minecraft.getInstance().setScreen(new TagPickerScreen(this, itemField::setValue));
            } else {
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> itemField.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString())));
            }
        }).bounds(x + 130, y, 15, 20).build();
        addRenderableWidget(browse);
        Button delete = Button.builder(Component.literal("X"), btn -> onDelete.run()).bounds(x + 150, y, 15, 20).build();
        addRenderableWidget(delete);
    }

    /**
     * Builds one fluid row, used for both inputs and outputs. Every widget sits 22 px right of x,
     * leaving room for the icon.
     */
    private void createFluidInputRow(int x, int y, String fluid, int amount, Consumer<String> onFluidChange, Consumer<Integer> onAmountChange, Runnable onDelete) {
        EditBox fluidField = new EditBox(font, x + 22, y, 70, 20, Component.literal(fluid));
        fluidField.setMaxLength(256);
        fluidField.setValue(fluid);
        fluidField.setResponder(onFluidChange);
        addRenderableWidget(fluidField);
        // Registering the box here is what gives the row a bucket icon in render.
        fluidInputIconFields.add(fluidField);
        EditBox amountField = new EditBox(font, x + 22 + 75, y, 30, 20, Component.literal(""));
        amountField.setMaxLength(256);
        amountField.setValue(String.valueOf(amount));
        // Amount text passes through parseInt with 1000 as its second argument.
        amountField.setResponder(s -> onAmountChange.accept(parseInt(s, 1000)));
        addRenderableWidget(amountField);
        Button browse = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(new FluidPickerScreen(this, fluidId -> fluidField.setValue(fluidId.toString())))).bounds(x + 22 + 110, y, 15, 20).build();
        addRenderableWidget(browse);
        Button delete = Button.builder(Component.literal("X"), btn -> onDelete.run()).bounds(x + 22 + 130, y, 15, 20).build();
        addRenderableWidget(delete);
    }

    /**
     * Builds one item output row. It adds a chance box at x + 105, which moves browse and delete
     * to x + 135 and x + 155.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance, Consumer<String> onItemChange, Consumer<Integer> onCountChange, Consumer<Float> onChanceChange, Runnable onDelete) {
        EditBox itemField = new EditBox(font, x, y, 70, 20, Component.literal(item));
        itemField.setMaxLength(256);
        itemField.setValue(item);
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);
        EditBox countField = new EditBox(font, x + 75, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        addRenderableWidget(countField);
        EditBox chanceField = new EditBox(font, x + 105, y, 25, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        // The float goes through String.valueOf, so a chance of 1 shows as "1.0".
        chanceField.setValue(String.valueOf(chance));
        // parseFloat is passed 1.0f, matching the hint of the pending chance box.
        chanceField.setResponder(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        addRenderableWidget(chanceField);
        Button browse = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> itemField.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString())))).bounds(x + 135, y, 15, 20).build();
        addRenderableWidget(browse);
        Button delete = Button.builder(Component.literal("X"), btn -> onDelete.run()).bounds(x + 155, y, 15, 20).build();
        addRenderableWidget(delete);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Called first so the labels and icons below are drawn after, and so over, what the base
        // class draws.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, this.title, this.width / 2, 10, 0xFFFFFF);
        // Each label sits 15 px above its section: y 25 over rows starting at 40, and y 145 over
        // rows starting at 160.
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.item_inputs"), 10, 25, 0xAAAAAA);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.fluid_inputs"), 10, 145, 0xAAAAAA);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.item_outputs"), rightCol, 25, 0xAAAAAA);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.fluid_outputs"), rightCol, 145, 0xAAAAAA);

        for (EditBox field : fluidInputIconFields) {
            drawFluidIcon(guiGraphics, field);
        }
        // Null only before the first init has run.
        if (addFluidInputField != null) {
            drawFluidIcon(guiGraphics, addFluidInputField);
        }
        for (EditBox field : fluidOutputIconFields) {
            drawFluidIcon(guiGraphics, field);
        }
        if (addFluidOutputField != null) {
            drawFluidIcon(guiGraphics, addFluidOutputField);
        }
    }

    /**
     * Draws a filled bucket for the fluid named in the box. It draws nothing when the trimmed text
     * is blank, fails to parse as a ResourceLocation, or the registry lookup gives null.
     */
    private void drawFluidIcon(GuiGraphics guiGraphics, EditBox field) {
        String fluidId = field.getValue().trim();
        if (fluidId.isEmpty()) return;

        ResourceLocation rl = ResourceLocation.tryParse(fluidId);
        if (rl == null) return;

        Fluid fluid = BuiltInRegistries.FLUID.get(rl);
        if (fluid == null) return;

        // A one-unit FluidStack is enough to ask for the fluid's bucket. A fluid without one
        // yields an empty stack and falls back to a water bucket icon.
        ItemStack bucket = FluidUtil.getFilledBucket(new FluidStack(fluid, 1));
        if (bucket.isEmpty()) {
            bucket = new ItemStack(Items.WATER_BUCKET);
        }

        // Fluid boxes start 22 px right of their row, so x − 20 puts the 16 px item at the row
        // start + 2, ending 4 px before the box.
        int x = field.getX() - 20;
        int y = field.getY();
        guiGraphics.renderItem(bucket, x, y);
        guiGraphics.renderItemDecorations(font, bucket, x, y);
    }

    @Override
    protected void repositionElements() {
        // Left empty so resizing does not rebuild the widgets
    }


    @Override
    protected void rebuildWidgets() {
        // init only adds widgets, so clearing first keeps a second copy of every row from piling
        // up.
        clearWidgets();
        init();
    }

    /**
     * Replaces all four lists and the heat and time values in recipeData with the recipe's
     * contents, then rebuilds the rows if the screen is already set up.
     */
    public void loadFromRecipe(ProcessingRecipe<?, ?> recipe) {
        recipeData.itemInputs.clear();
        // Each ingredient is reduced to its tag or else the id of its first matching item, with
        // count 1. Ingredients that match no items are skipped.
        for (Ingredient ing : recipe.getIngredients()) {
            ItemStack[] stacks = ing.getItems();
            String tag = tagOf(ing);
            if (stacks.length > 0) {
                // Whether tagOf returns a tag decides both the stored string and the isTag flag.
                recipeData.itemInputs.add(new MixingRecipeData.ItemInput(tag != null ? tag : BuiltInRegistries.ITEM.getKey(stacks[0].getItem()).toString(), 1, tag != null));
            }
        }
        recipeData.fluidInputs.clear();

        // Fluid inputs are read only from basin recipes. Each one keeps the first fluid of the
        // ingredient and the ingredient's amount; one matching no fluid is skipped, as for items.
        if (recipe instanceof BasinRecipe basin) {
            for (SizedFluidIngredient fluidIngredient : basin.getFluidIngredients()) {
                FluidStack[] fluids = fluidIngredient.getFluids();
                if (fluids.length == 0) continue;
                FluidStack fs = fluids[0];
                // The amount comes from the ingredient itself, not from the first fluid stack.
                recipeData.fluidInputs.add(new MixingRecipeData.FluidInput(BuiltInRegistries.FLUID.getKey(fs.getFluid()).toString(), fluidIngredient.amount()));
            }
        }

        recipeData.itemOutputs.clear();
        for (ProcessingOutput out : recipe.getRollableResults()) {
            // Each rollable result keeps its item id, stack count and chance.
            recipeData.itemOutputs.add(new MixingRecipeData.ItemOutput(BuiltInRegistries.ITEM.getKey(out.getStack().getItem()).toString(), out.getStack().getCount(), out.getChance()));
        }
        recipeData.fluidOutputs.clear();
        for (FluidStack fs : recipe.getFluidResults()) {
            // Fluid results keep their id and their stack amount.
            recipeData.fluidOutputs.add(new MixingRecipeData.FluidOutput(BuiltInRegistries.FLUID.getKey(fs.getFluid()).toString(), fs.getAmount()));
        }
        recipeData.heatRequirement = recipe.getRequiredHeat().getSerializedName();
        // Sync the heat button with the loaded requirement so saving keeps it
        heatIndex = 0;
        // There is no break, but the three names differ, so at most one matches. A name not in
        // HEAT_OPTIONS leaves index 0, and the next save writes an empty requirement.
        for (int i = 0; i < HEAT_OPTIONS.length; i++) {
            if (HEAT_OPTIONS[i].equals(recipeData.heatRequirement)) heatIndex = i;
        }
        recipeData.processingTime = recipe.getProcessingDuration();
        // minecraft is null until the screen has been set up; in that case the first init builds
        // the rows from this data anyway.
        if (minecraft != null) {
            rebuildWidgets();
        }
    }
}
