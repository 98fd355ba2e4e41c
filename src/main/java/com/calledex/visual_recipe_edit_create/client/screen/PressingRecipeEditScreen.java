/*
 * Provides a client-side editor for a pressing recipe, whose model is a PressingRecipeData held
 * for the life of the screen. init lays out an input column and an output column from that model:
 * one row per entry, then an add row. Every widget callback writes straight back into the model.
 * Structural edits (add, delete, or a tag toggle on an existing row) change the lists and then
 * call rebuildWidgets, which clears all widgets and runs init again so the rows and their
 * index-capturing callbacks match the lists. loadFromRecipe fills the model from an existing
 * recipe, and the save button serializes the model to JSON and sends it to the server.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.PressingRecipeData;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class PressingRecipeEditScreen extends BaseScreen {

    /**
     * The model that init reads and the callbacks write; widgets are recreated from it on every
     * rebuild, so only values stored here survive one.
     */
    private final PressingRecipeData recipeData = new PressingRecipeData();
    /**
     * Item/tag mode of the add-input row, kept in a field rather than in a widget so that it
     * survives rebuilds; it returns to false after each committed input.
     */
    private boolean addInputIsTag = false;

    public PressingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.pressing"));
    }

    @Override
    protected void init() {
        super.init();

        // Column x positions relative to the screen centre: with a width of 400, inputs start at x
        // 0 and outputs at x 210, and rows start at y 35, just below the labels that render draws
        // at y 20.
        int left = this.width / 2 - 200;
        int col2 = this.width / 2 + 10;
        int y = 35;

        // Existing input rows
        for (int i = 0; i < recipeData.ingredients.size(); i++) {
            // The callbacks below capture index and edit or remove the entry at that position;
            // this stays correct only because every removal rebuilds all rows with fresh indices.
            final int index = i;
            PressingRecipeData.IngredientEntry entry = recipeData.ingredients.get(i);
            createItemInputRow(left, y, entry.item, entry.count, entry.isTag,
                    text -> recipeData.ingredients.get(index).item = text,
                    num -> recipeData.ingredients.get(index).count = num,
                    tag -> recipeData.ingredients.get(index).isTag = tag,
                    () -> {
                        recipeData.ingredients.remove(index);
                        // Without the rebuild, rows after the removed one would keep callbacks
                        // pointing one slot too far, and the last row's callbacks would point past
                        // the end of the list.
                        rebuildWidgets();
                    });
            // Rows are 20 pixels high with a 5 pixel gap, so with two inputs the add row lands at
            // y 85.
            y += 25;
        }

        // Add new input row
        EditBox addInputItemField = new EditBox(font, left, y, 70, 20, Component.literal(""));
        addInputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.input_item"));
        addInputItemField.setMaxLength(256);
        addRenderableWidget(addInputItemField);

        // The toggle relabels itself and the field hint in place instead of rebuilding, because a
        // rebuild would create a new, empty add field and drop any text already typed.
        Button addInputTagToggle = Button.builder(
                Component.literal(addInputIsTag ? "Tag" : "Item"),
                btn -> {
                    addInputIsTag = !addInputIsTag;
                    btn.setMessage(Component.literal(addInputIsTag ? "Tag" : "Item"));
                    addInputItemField.setHint(Component.translatable(
                            addInputIsTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.input_item"));
                }
        ).bounds(left + 75, y, 20, 20).build();
        addRenderableWidget(addInputTagToggle);

        Button addInputBrowseBtn = Button.builder(Component.literal("..."), btn -> {
            // The chosen tag, or the chosen item's registry id in namespace:path form, is written
            // into this add field; nothing reaches the model until an add or save click.
            if (addInputIsTag) {
                Minecraft.getInstance().setScreen(new TagPickerScreen(this,
                        tag -> addInputItemField.setValue(tag)));
            } else {
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this,
                        stack -> addInputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString())));
            }
        }).bounds(left + 100, y, 15, 20).build();
        addRenderableWidget(addInputBrowseBtn);

        Button addInputButton = Button.builder(
                Component.translatable("gui.visual_recipe_edit_create.button.add_input"),
                btn -> {
                    String item = addInputItemField.getValue().trim();
                    // An entry is added only when the trimmed text is non-empty and parses as a
                    // resource location; otherwise the click does nothing. New inputs always get
                    // count 1, and the rebuild shows the new row with a fresh, empty add row below
                    // it.
                    if (!item.isEmpty() && ResourceLocation.tryParse(item) != null) {
                        recipeData.ingredients.add(new PressingRecipeData.IngredientEntry(item, 1, addInputIsTag));
                        addInputIsTag = false;
                        rebuildWidgets();
                    }
                }
        ).bounds(left + 120, y, 40, 20).build();
        addRenderableWidget(addInputButton);

        // Reset y for output column
        y = 35;

        // Existing output rows
        for (int i = 0; i < recipeData.results.size(); i++) {
            final int index = i;
            PressingRecipeData.OutputEntry entry = recipeData.results.get(i);
            // Uses the same index capture as the input rows, and removal is likewise followed by a
            // full rebuild.
            createItemOutputRow(col2, y, entry.item, entry.count, entry.chance,
                    text -> recipeData.results.get(index).item = text,
                    num -> recipeData.results.get(index).count = num,
                    val -> recipeData.results.get(index).chance = val,
                    () -> {
                        recipeData.results.remove(index);
                        rebuildWidgets();
                    });
            y += 25;
        }

        // Add new output row
        EditBox addOutputItemField = new EditBox(font, col2, y, 70, 20, Component.literal(""));
        addOutputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.output_item"));
        addOutputItemField.setMaxLength(256);
        addRenderableWidget(addOutputItemField);

        EditBox addOutputCountField = new EditBox(font, col2 + 75, y, 25, 20, Component.literal(""));
        // Hints only display the defaults; the add and save handlers parse the count and chance
        // text with 1 and 1.0 passed as the defaults.
        addOutputCountField.setHint(Component.literal("1"));
        addOutputCountField.setMaxLength(256);
        addRenderableWidget(addOutputCountField);

        EditBox addOutputChanceField = new EditBox(font, col2 + 105, y, 30, 20, Component.literal(""));
        addOutputChanceField.setHint(Component.literal("1.0"));
        addOutputChanceField.setMaxLength(256);
        addRenderableWidget(addOutputChanceField);

        Button addOutputBrowseBtn = Button.builder(Component.literal("..."), btn ->
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this,
                        stack -> addOutputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString())))
        ).bounds(col2 + 140, y, 15, 20).build();
        addRenderableWidget(addOutputBrowseBtn);

        Button addOutputButton = Button.builder(
                Component.translatable("gui.visual_recipe_edit_create.button.add_output"),
                btn -> {
                    String item = addOutputItemField.getValue().trim();
                    // Count and chance are parsed before the item check but are used only if the
                    // item is valid; for example, "minecraft:stone" with empty count and chance
                    // fields adds an output of 1 at chance 1.0, provided parseInt and parseFloat
                    // return their default for empty text.
                    int count = parseInt(addOutputCountField.getValue(), 1);
                    float chance = parseFloat(addOutputChanceField.getValue(), 1.0f);
                    if (!item.isEmpty() && ResourceLocation.tryParse(item) != null) {
                        recipeData.results.add(new PressingRecipeData.OutputEntry(item, count, chance));
                        rebuildWidgets();
                    }
                }
        ).bounds(col2 + 160, y, 40, 20).build();
        addRenderableWidget(addOutputButton);

        // Save button
        Button saveButton = Button.builder(
                Component.translatable("gui.visual_recipe_edit_create.button.save"),
                btn -> {
                    // Save also commits whatever is still typed in the add rows, so an entry that
                    // was never added with its own button is not lost. As with the add buttons, a
                    // rebuild gives a committed entry its row and the add row's toggle its label.
                    String inputItem = addInputItemField.getValue().trim();
                    // Applies the same validity test as the add-input button; empty or unparsable
                    // text is left in the field and not included in the save.
                    if (!inputItem.isEmpty() && ResourceLocation.tryParse(inputItem) != null) {
                        recipeData.ingredients.add(new PressingRecipeData.IngredientEntry(inputItem, 1, addInputIsTag));
                        addInputItemField.setValue("");
                        addInputIsTag = false;
                        // The rebuild replaces the add fields with new widgets, but this lambda
                        // still holds the old field objects, so the output fields read next still
                        // contain what was typed.
                        rebuildWidgets();
                    }

                    String outputItem = addOutputItemField.getValue().trim();
                    int outputCount = parseInt(addOutputCountField.getValue(), 1);
                    float outputChance = parseFloat(addOutputChanceField.getValue(), 1.0f);
                    if (!outputItem.isEmpty() && ResourceLocation.tryParse(outputItem) != null) {
                        recipeData.results.add(new PressingRecipeData.OutputEntry(outputItem, outputCount, outputChance));
                        addOutputItemField.setValue("");
                        addOutputCountField.setValue("1");
                        addOutputChanceField.setValue("1.0");
                        rebuildWidgets();
                    }

                    // The packet carries the whole model as one JSON string, including any entries
                    // committed just above; it is sent even when neither add row held valid text.
                    ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
                }
        ).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build();
        addRenderableWidget(saveButton);
    }

    /**
     * Builds one input row at (x, y) from an item field, an item/tag toggle, a picker button and a
     * delete button, ending at x + 135.
     */
    private void createItemInputRow(int x, int y, String item, int count, boolean isTag,
                                     Consumer<String> onItemChange,
                                     Consumer<Integer> onCountChange,
                                     Consumer<Boolean> onTagToggle,
                                     Runnable onDelete) {
        EditBox itemField = new EditBox(font, x, y, 70, 20, Component.literal(item));
        itemField.setMaxLength(256);
        itemField.setValue(item);
        // The responder stores every edit in the model without a rebuild; this includes picker
        // results, because EditBox.setValue also notifies the responder.
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);

        Button tagToggle = Button.builder(
                Component.literal(isTag ? "Tag" : "Item"),
                btn -> {
                    // isTag is the value captured when the row was built, so the rebuild is needed
                    // to recreate the button with the new value; otherwise a second click would
                    // write the same flipped value again.
                    onTagToggle.accept(!isTag);
                    rebuildWidgets();
                }
        ).bounds(x + 75, y, 20, 20).build();
        addRenderableWidget(tagToggle);

        Button browseBtn = Button.builder(Component.literal("..."), btn -> {
            // The picker kind follows the row's mode as of the last rebuild: tag rows open the tag
            // picker and item rows open the item picker.
            if (isTag) {
                Minecraft.getInstance().setScreen(new TagPickerScreen(this,
                        tag -> itemField.setValue(tag)));
            } else {
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this,
                        stack -> itemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString())));
            }
        }).bounds(x + 100, y, 15, 20).build();
        addRenderableWidget(browseBtn);

        Button deleteBtn = Button.builder(
                Component.literal("X"),
                btn -> onDelete.run()
        ).bounds(x + 120, y, 15, 20).build();
        addRenderableWidget(deleteBtn);
    }

    /**
     * Builds the output variant of a row: item field, count field, chance field, an item-only
     * picker and delete, ending at x + 175.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                      Consumer<String> onItemChange,
                                      Consumer<Integer> onCountChange,
                                      Consumer<Float> onChanceChange,
                                      Runnable onDelete) {
        EditBox itemField = new EditBox(font, x, y, 70, 20, Component.literal(item));
        itemField.setMaxLength(256);
        itemField.setValue(item);
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);

        EditBox countField = new EditBox(font, x + 75, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        // Each edit stores the parsed number, with 1 (or 1.0 for chance) passed as the default,
        // while the field keeps the raw text until a rebuild refills it from the model.
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        addRenderableWidget(countField);

        EditBox chanceField = new EditBox(font, x + 105, y, 30, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        chanceField.setValue(String.valueOf(chance));
        chanceField.setResponder(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        addRenderableWidget(chanceField);

        Button browseBtn = Button.builder(Component.literal("..."), btn ->
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this,
                        stack -> itemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString())))
        ).bounds(x + 140, y, 15, 20).build();
        addRenderableWidget(browseBtn);

        Button deleteBtn = Button.builder(
                Component.literal("X"),
                btn -> onDelete.run()
        ).bounds(x + 160, y, 15, 20).build();
        addRenderableWidget(deleteBtn);
    }

    /**
     * Draws after super.render, so the title and the two column labels, aligned with the left and
     * col2 positions used in init, appear on top.
     */
    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, this.title, this.width / 2, 10, 0xFFFFFF);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.inputs"), this.width / 2 - 200, 20, 0xAAAAAA);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.outputs"), this.width / 2 + 10, 20, 0xAAAAAA);
    }

    @Override
    protected void repositionElements() {
        // Intentionally empty: resizing does not rebuild the widgets
    }

    /**
     * Clears every widget and reruns init, which rebuilds all rows from recipeData; any state held
     * only in widgets, such as text typed in the add fields, is lost.
     */
    @Override
    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    /**
     * Load data from an existing recipe for editing.
     */
    public void loadFromRecipe(ProcessingRecipe<?, ?> recipe) {
        // Only the first ingredient is read: a tag ingredient as its tag, else the first stack it
        // resolves to.
        if (!recipe.getIngredients().isEmpty()) {
            // A tag ingredient becomes its tag id with isTag true; a plain ingredient becomes the
            // registry id of its first matching item with isTag false. The count is always 1.
            Ingredient ing = recipe.getIngredients().getFirst();
            ItemStack[] stacks = ing.getItems();
            String tag = tagOf(ing);
            // An ingredient that resolves to no stacks leaves the ingredient list as it was.
            if (stacks.length > 0) {
                recipeData.ingredients.clear();
                recipeData.ingredients.add(new PressingRecipeData.IngredientEntry(
                        tag != null ? tag : Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stacks[0].getItem())).toString(), 1, tag != null
                ));
            }
        }
        // Results are always replaced, with one entry per rollable result carrying its stack count
        // and chance.
        recipeData.results.clear();
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.results.add(new PressingRecipeData.OutputEntry(
                    Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(out.getStack().getItem())).toString(),
                    out.getStack().getCount(),
                    out.getChance()
            ));
        }
        // minecraft stays null until the screen has been initialized, as when the factory calls
        // this method before the screen is shown; in that case the first init builds the rows from
        // the loaded data.
        if (this.minecraft != null) {
            rebuildWidgets();
        }
    }
}
