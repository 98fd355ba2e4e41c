/*
 * Edits a milling recipe: one input given as an item id or a tag, a list of output rows each with
 * item, count and chance, and a processing time, then sends it all to the server as JSON. All
 * values live in one MillingRecipeData; each field's responder writes straight into it, and init
 * lays out one bound row per existing output plus an unbound row for adding a new one. Adding or
 * deleting an output changes the list and then clears and rebuilds every widget from the data, so
 * row positions and captured indices follow the list. loadFromRecipe fills the data from an
 * existing Create processing recipe and rebuilds the widgets if the screen is already initialised.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.MillingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * 磨制配方编辑屏幕
 */
@OnlyIn(Dist.CLIENT)
public class MillingRecipeEditScreen extends BaseScreen {

    /**
     * The single data object for this screen; rebuilds read it back, so its values survive them.
     */
    private final MillingRecipeData recipeData = new MillingRecipeData();

    // UI Component refs
    private EditBox inputItemField;
    private EditBox processingTimeField;

    public MillingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.milling"));
    }

    @Override
    protected void init() {
        super.init();

        // Layout is anchored 150 pixels left of centre; render uses the same value so its labels
        // line up with the widgets.
        int left = this.width / 2 - 150;
        int y = 35;

        // Input Item/Tag
        inputItemField = new EditBox(this.font, left, y, 80, 20, Component.literal(recipeData.input.item));
        inputItemField.setMaxLength(256);
        inputItemField.setValue(recipeData.input.item);
        // The hint follows the tag flag both here and in the toggle below, so it matches the flag
        // after a rebuild too.
        inputItemField.setHint(Component.translatable(recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        inputItemField.setResponder(s -> recipeData.input.item = s.trim());
        addRenderableWidget(inputItemField);

        Button modeToggleButton = Button.builder(
                Component.literal(recipeData.input.isTag ? "Tag" : "Item"),
                btn -> {
                    // Only the flag, the button label and the hint change; the text already in the
                    // field is kept as it is.
                    recipeData.input.isTag = !recipeData.input.isTag;
                    btn.setMessage(Component.literal(recipeData.input.isTag ? "Tag" : "Item"));
                    inputItemField.setHint(Component.translatable(
                            recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
                }
        ).bounds(left + 85, y, 20, 20).build();
        addRenderableWidget(modeToggleButton);

        Button inputBrowse = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> {
             // Chooses the tag picker or the item picker from the flag at click time; either
             // callback fills the field through setValue, whose responder then writes
             // recipeData.input.item.
             if (recipeData.input.isTag) {
                 Minecraft.getInstance().setScreen(new TagPickerScreen(this, tagId -> {
                     inputItemField.setValue(tagId);
                 }));
             } else {
                 Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item -> {
                     inputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(item.getItem())).toString());
                 }));
             }
        }).bounds(left + 110, y, 20, 20).build();
        addRenderableWidget(inputBrowse);
        y += 30;

        // Outputs
        for (int i = 0; i < recipeData.outputs.size(); i++) {
            // index is fixed for each row when it is built, and it stays right because every
            // removal rebuilds all rows: with outputs A, B, C, deleting row 1 leaves A, C, and the
            // rebuild gives C index 1.
            final int index = i;
            MillingRecipeData.ItemOutput out = recipeData.outputs.get(i);
            createItemOutputRow(left, y, out.item, out.count, out.chance,
                text -> recipeData.outputs.get(index).item = text,
                count -> recipeData.outputs.get(index).count = count,
                chance -> recipeData.outputs.get(index).chance = chance,
                () -> {
                    // Without this rebuild, rows after the removed one would keep their old index
                    // and write to the wrong output, and the last row would point past the end of
                    // the list.
                    recipeData.outputs.remove(index);
                    rebuildWidgets();
                });
            y += 25;
        }

        // Add Output Row
        EditBox addOutputItemField = new EditBox(this.font, left, y, 80, 20, Component.literal(""));
        addOutputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.setMaxLength(256);
        addRenderableWidget(addOutputItemField);

        EditBox addOutputCountField = new EditBox(this.font, left + 85, y, 25, 20, Component.literal(""));
        addOutputCountField.setHint(Component.literal("1"));
        addOutputCountField.setMaxLength(256);
        addRenderableWidget(addOutputCountField);

        EditBox addOutputChanceField = new EditBox(this.font, left + 115, y, 35, 20, Component.literal(""));
        addOutputChanceField.setHint(Component.literal("1.0"));
        addOutputChanceField.setMaxLength(256);
        addRenderableWidget(addOutputChanceField);

        Button addOutputBrowse = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn ->
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item -> {
                    addOutputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(item.getItem())).toString());
                }))
        ).bounds(left + 155, y, 20, 20).build();
        addRenderableWidget(addOutputBrowse);

        Button addOutputButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
            // Rebuilds only when an output was actually added; the new entry then shows as a bound
            // row, and the add row is recreated with empty fields.
            if (tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                    recipeData.outputs, MillingRecipeData.ItemOutput::new)) {
                rebuildWidgets();
            }
        }).bounds(left + 180, y, 20, 20).build();
        addRenderableWidget(addOutputButton);
        y += 30;

        // Time & Save
        processingTimeField = new EditBox(this.font, left, y, 50, 20, Component.literal(""));
        processingTimeField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.time"));
        processingTimeField.setMaxLength(256);
        // A time of 0 or less shows an empty field so the hint is visible instead.
        processingTimeField.setValue(recipeData.processingTime > 0 ? String.valueOf(recipeData.processingTime) : "");
        processingTimeField.setResponder(s -> recipeData.processingTime = parseInt(s, 0));
        addRenderableWidget(processingTimeField);

        // Pending add-row text is added before sending, so an output typed in but not confirmed
        // with the add button is still saved; no rebuild follows here.
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
            // Ensure pending output is added
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                    recipeData.outputs, MillingRecipeData.ItemOutput::new);

            // Note: input fields update on responder

            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build();
        addRenderableWidget(saveButton);
    }
    
    // Helper for dynamic rows
    private void createItemOutputRow(int x, int y, String itemId, int count, float chance,
                                    Consumer<String> onItemChange, Consumer<Integer> onCountChange, Consumer<Float> onChanceChange, Runnable onDelete) {
        // Column offsets 0, 85, 115, 155 and 180 match the add row so the two line up; unlike the
        // input field, the item text is passed on untrimmed.
        EditBox itemField = new EditBox(this.font, x, y, 80, 20, Component.literal(itemId));
        itemField.setMaxLength(256);
        itemField.setValue(itemId);
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);

        EditBox countField = new EditBox(this.font, x + 85, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        addRenderableWidget(countField);

        EditBox chanceField = new EditBox(this.font, x + 115, y, 35, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        chanceField.setValue(String.valueOf(chance));
        chanceField.setResponder(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        addRenderableWidget(chanceField);

        Button browseBtn = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn ->
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item ->
                    itemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(item.getItem())).toString())
                ))
        ).bounds(x + 155, y, 20, 20).build();
        addRenderableWidget(browseBtn);

        // Delete only runs the callback; the caller removes the entry and rebuilds.
        Button deleteBtn = Button.builder(Component.literal("X"), btn -> onDelete.run())
                .bounds(x + 180, y, 20, 20).build();
        addRenderableWidget(deleteBtn);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);

        int left = this.width / 2 - 150;

        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.input"), left, 20, 0xAAAAAA);
        // Label positions are fixed: the outputs label at y 50 sits above the first output row at
        // y 65, which is 35 + 30.
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.outputs"), left, 50, 0xAAAAAA);
    }

    /**
     * Left empty, so when the screen framework asks for repositioning the widgets are not rebuilt
     * and keep their positions and any text typed into the add row, while the labels in render
     * follow the current width.
     */
    @Override
    protected void repositionElements() {
        // No-op
    }

    @Override
    protected void rebuildWidgets() {
        // Cleared before init so each rebuild lays out one fresh set of widgets instead of adding
        // to the old ones.
        this.clearWidgets();
        this.init();
    }

    public void loadFromRecipe(ProcessingRecipe<?, ?> recipe) {
        // Only the first ingredient is kept, as its tag or else its first matching item, with count
        // 1. With no ingredients or no stacks, the current input is left unchanged.
        if (!recipe.getIngredients().isEmpty()) {
             Ingredient ing = recipe.getIngredients().getFirst();
             ItemStack[] stacks = ing.getItems();
             String tag = tagOf(ing);
             if (stacks.length > 0) {
                 recipeData.input.item = tag != null ? tag : Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stacks[0].getItem())).toString();
                 recipeData.input.isTag = tag != null;
                 recipeData.input.count = 1;
             }
        }

        // Outputs are replaced, not merged: each rollable result becomes a row holding its item's
        // registry id, stack count and chance.
        recipeData.outputs.clear();
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.outputs.add(new MillingRecipeData.ItemOutput(
                    Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(out.getStack().getItem())).toString(),
                    out.getStack().getCount(),
                    out.getChance()
            ));
        }

        recipeData.processingTime = recipe.getProcessingDuration();

        // minecraft is set only once the screen has been initialised, so a call before the screen
        // is shown just fills the data, and the first init builds the widgets from it.
        if (this.minecraft != null) {
            this.rebuildWidgets();
        }
    }
}
