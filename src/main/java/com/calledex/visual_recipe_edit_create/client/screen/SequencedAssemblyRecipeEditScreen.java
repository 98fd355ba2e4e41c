/*
 * Client-side editor for a Create sequenced assembly recipe. All edited values live in one
 * SequencedAssemblyRecipeData object, and widget responders write into it as the user types. init
 * lays out the main fields on the left, the result rows on the right, the step list, and an editor
 * for the selected step. Any structural change (adding or removing a result or step, or loading a
 * recipe) calls rebuildWidgets, which clears every widget and reruns init from the data object, so
 * the data rather than the widgets holds the state. Save serializes that data to JSON and sends it
 * to the server in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.SequencedAssemblyRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class SequencedAssemblyRecipeEditScreen extends BaseScreen {

    /**
     * Created once with the screen and never replaced, so it outlives every rebuildWidgets pass;
     * init reads from it and every responder writes back into it.
     */
    private final SequencedAssemblyRecipeData recipeData = new SequencedAssemblyRecipeData();

    // Main fields
    private EditBox ingredientField;
    private EditBox transitField;
    private EditBox loopsField;

    // Result fields
    private EditBox addResultItemField;
    private EditBox addResultCountField;
    private EditBox addResultChanceField;

    // Steps
    private int selectedStepIndex = -1;
    /**
     * Kept as a field so render can align the steps label with this button's Y; it stays null
     * until init first runs, which render checks.
     */
    private Button addStepButton;

    // Step editing fields
    private final List<AbstractWidget> stepEditWidgets = new ArrayList<>();
    /**
     * These point at the selected step's editor fields. rebuildStepEditWidgets resets all of them
     * to null and sets only those its step type uses, so stepFluidField stays null for a pressing
     * step.
     */
    private EditBox stepItemField;
    private EditBox stepCountField;
    private EditBox stepFluidField;
    private EditBox stepFluidAmountField;
    private EditBox stepToolField;
    private Checkbox stepToolTagCheckbox;

    /**
     * Both labels are measured in init to offset the widgets beside them, and drawn in render to
     * the left of the loops field and the add-step button.
     */
    private static final Component LOOPS_LABEL = Component.translatable("gui.visual_recipe_edit_create.label.loops");
    private static final Component STEPS_LABEL = Component.translatable("gui.visual_recipe_edit_create.label.steps");

    public SequencedAssemblyRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.sequenced_assembly"));
    }

    @Override
    protected void init() {
        super.init();

        // The layout uses fixed pixel positions: the left column at x 10, the result and
        // step-editor column at x 160, and rows 25 px apart. Only the Save button depends on the
        // screen size.
        int left = 10;
        int rightPanelX = 160;
        int y = 20;

        // Ingredient field
        ingredientField = new EditBox(font, left, y, 80, 20, Component.literal(recipeData.ingredient));
        ingredientField.setMaxLength(256);
        // The value is set before the responder is attached, so filling the box from the data does
        // not write back into it.
        ingredientField.setValue(recipeData.ingredient);
        ingredientField.setHint(Component.translatable("gui.visual_recipe_edit_create.label.ingredient"));
        // Values are trimmed before storing, so the data never keeps surrounding whitespace from
        // the box.
        ingredientField.setResponder(s -> recipeData.ingredient = s.trim());
        addRenderableWidget(ingredientField);

        // The picker writes the chosen item's registry id through setValue, which also fires the
        // field's responder, so the data updates as if the id had been typed.
        Button ingredientBrowse = Button.builder(Component.literal("..."),
                btn -> Minecraft.getInstance().setScreen(new ItemPickerScreen(this,
                        selected -> ingredientField.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString()))))
                .bounds(left + 85, y, 20, 20).build();
        addRenderableWidget(ingredientBrowse);

        y += 25;

        // Transitional field
        transitField = new EditBox(font, left, y, 80, 20, Component.literal(recipeData.transitionalItem));
        transitField.setMaxLength(256);
        transitField.setValue(recipeData.transitionalItem);
        transitField.setHint(Component.translatable("gui.visual_recipe_edit_create.label.transitional_item"));
        transitField.setResponder(s -> recipeData.transitionalItem = s.trim());
        addRenderableWidget(transitField);

        Button transitBrowse = Button.builder(Component.literal("..."),
                btn -> Minecraft.getInstance().setScreen(new ItemPickerScreen(this,
                        selected -> transitField.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString()))))
                .bounds(left + 85, y, 20, 20).build();
        addRenderableWidget(transitBrowse);

        // A local rather than a field because nothing else reads it; text that parseInt cannot use
        // falls back to 1.
        EditBox transitCountField = new EditBox(font, left + 110, y, 25, 20, Component.literal(""));
        transitCountField.setMaxLength(256);
        transitCountField.setValue(String.valueOf(recipeData.transitionalCount));
        transitCountField.setHint(Component.literal("1"));
        transitCountField.setResponder(s -> recipeData.transitionalCount = parseInt(s, 1));
        addRenderableWidget(transitCountField);

        y += 25;

        // Loops field
        loopsField = new EditBox(font, left + font.width(LOOPS_LABEL) + 4, y, 40, 20, Component.literal(""));
        loopsField.setMaxLength(256);
        loopsField.setValue(String.valueOf(recipeData.loops));
        // Text that parseInt cannot use falls back to 5 loops.
        loopsField.setResponder(s -> recipeData.loops = parseInt(s, 5));
        addRenderableWidget(loopsField);

        y += 30;

        // Results
        int resY = 20;
        for (int i = 0; i < recipeData.results.size(); i++) {
            // A per-iteration copy so each lambda captures its own row's position in the results
            // list.
            int index = i;
            SequencedAssemblyRecipeData.ResultEntry out = recipeData.results.get(i);
            createResultRow(rightPanelX, resY,
                    out.item,
                    out.count,
                    out.chance,
                    text -> recipeData.results.get(index).item = text,
                    num -> recipeData.results.get(index).count = num,
                    val -> recipeData.results.get(index).chance = val,
                    () -> {
                        // The removal is followed by a full rebuild, because every later row's
                        // lambdas still hold the old indices. For example, after removing index 0,
                        // the row that captured index 1 would otherwise edit what is now the
                        // last-but-one entry.
                        recipeData.results.remove(index);
                        rebuildWidgets();
                    });
            resY += 25;
        }

        // Add result row
        addResultItemField = new EditBox(font, rightPanelX, resY, 80, 20, Component.literal(""));
        addResultItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addResultItemField.setMaxLength(256);
        addRenderableWidget(addResultItemField);

        Button addResultBrowseButton = Button.builder(Component.literal("..."),
                b -> Minecraft.getInstance().setScreen(new ItemPickerScreen(this,
                        sel -> addResultItemField.setValue(BuiltInRegistries.ITEM.getKey(sel.getItem()).toString()))))
                .bounds(rightPanelX + 85, resY, 20, 20).build();
        addRenderableWidget(addResultBrowseButton);

        addResultCountField = new EditBox(font, rightPanelX + 110, resY, 25, 20, Component.literal(""));
        addResultCountField.setHint(Component.literal("1"));
        addResultCountField.setMaxLength(256);
        addRenderableWidget(addResultCountField);

        addResultChanceField = new EditBox(font, rightPanelX + 140, resY, 35, 20, Component.literal(""));
        addResultChanceField.setHint(Component.literal("1.0"));
        addResultChanceField.setMaxLength(256);
        addRenderableWidget(addResultChanceField);

        // The screen is rebuilt only when the helper reports that an entry was added, so a
        // rejected row keeps its typed text on screen.
        Button addResultButton = Button.builder(Component.literal("+"), btn -> {
            if (tryAddPendingItemOutput(
                    addResultItemField, addResultCountField, addResultChanceField,
                    recipeData.results, SequencedAssemblyRecipeData.ResultEntry::new)) {
                rebuildWidgets();
            }
        }).bounds(rightPanelX + 180, resY, 20, 20).build();
        addRenderableWidget(addResultButton);

        // Steps
        int stepListY = 100;
        // The step list starts at y 100 with 22 px per row. Each select button shows the step type
        // and a 1-based number, so the step at index 1 of type pressing reads "pressing #2".
        for (int i = 0; i < recipeData.steps.size(); i++) {
            int index = i;
            Button btn = Button.builder(Component.literal(recipeData.steps.get(i).type + " #" + (i + 1)), button -> {
                saveCurrentStepEdit();
                selectedStepIndex = index;
                // Only the step editor is rebuilt here; the rest of the screen keeps its widgets
                // and their text.
                rebuildStepEditWidgets();
            }).bounds(left, stepListY, 100, 20).build();
            addRenderableWidget(btn);

            Button delBtn = Button.builder(Component.literal("X"), b -> {
                saveCurrentStepEdit();
                // The selection is adjusted so it still points at the same step. With four steps
                // and step 2 selected, deleting step 0 moves the selection to 1; deleting the
                // selected step clears the selection instead.
                recipeData.steps.remove(index);
                if (selectedStepIndex == index) {
                    selectedStepIndex = -1;
                    rebuildStepEditWidgets();
                } else if (selectedStepIndex > index) {
                    selectedStepIndex--;
                }
                // A full rebuild is needed because each remaining row's buttons captured indices
                // that have now shifted.
                rebuildWidgets();
            }).bounds(left + 105, stepListY, 20, 20).build();
            addRenderableWidget(delBtn);

            stepListY += 22;
        }

        // Add Step button
        int stepsLabelWidth = font.width(STEPS_LABEL);
        // Placed after the steps label width, on the row below the last step, so the label drawn
        // in render sits to its left.
        addStepButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.add_step"),
                btn -> {
                    saveCurrentStepEdit();
                    Minecraft.getInstance().setScreen(new RecipeTypePickerScreen(this, typeId -> {
                        // An anonymous StepEntry subclass is used to set the type at construction.
                        // The new step becomes the selection, so the rebuild opens its editor at
                        // once.
                        recipeData.steps.add(new SequencedAssemblyRecipeData.StepEntry() {{
                            type = typeId;
                        }});
                        selectedStepIndex = recipeData.steps.size() - 1;
                        rebuildWidgets();
                    }));
                })
                .bounds(left + stepsLabelWidth + 4, stepListY, 120, 20).build();
        addRenderableWidget(addStepButton);

        // After every full rebuild the editor is recreated for the current selection; the range
        // check skips a cleared or out-of-range index.
        if (selectedStepIndex >= 0 && selectedStepIndex < recipeData.steps.size()) {
            rebuildStepEditWidgets();
        }

        // Save button
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"),
                btn -> {
                    saveCurrentStepEdit();
                    // A result typed into the pending row but never added with + is folded in
                    // before sending. The helper's return value is ignored here, and no rebuild
                    // follows.
                    tryAddPendingItemOutput(
                            addResultItemField, addResultCountField, addResultChanceField, recipeData.results,
                            SequencedAssemblyRecipeData.ResultEntry::new);
                    // The whole recipe goes to the server as one JSON string built from the data
                    // object.
                    ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
                })
                .bounds(this.width / 2 - 50, this.height - 30, 100, 20).build();
        addRenderableWidget(saveButton);
    }

    /**
     * Builds one result row bound to an existing entry through the given callbacks. Its column
     * offsets (85, 110, 140, 180) match the pending add row, so all result columns line up.
     */
    private void createResultRow(int x, int y, String item, int count, float chance,
                                  Consumer<String> onItemChange, Consumer<Integer> onCountChange,
                                  Consumer<Float> onChanceChange, Runnable onDelete) {
        EditBox itemField = new EditBox(font, x, y, 80, 20, Component.literal(item));
        itemField.setMaxLength(256);
        itemField.setValue(item);
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);

        Button browse = Button.builder(Component.literal("..."),
                b -> Minecraft.getInstance().setScreen(new ItemPickerScreen(this,
                        sel -> itemField.setValue(BuiltInRegistries.ITEM.getKey(sel.getItem()).toString()))))
                .bounds(x + 85, y, 20, 20).build();
        addRenderableWidget(browse);

        EditBox countField = new EditBox(font, x + 110, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        // A count that parseInt cannot use is stored as 1; the chance field below falls back to
        // 1.0 the same way.
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        addRenderableWidget(countField);

        EditBox chanceField = new EditBox(font, x + 140, y, 35, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        chanceField.setValue(String.valueOf(chance));
        chanceField.setResponder(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        addRenderableWidget(chanceField);

        Button del = Button.builder(Component.literal("X"), btn -> onDelete.run())
                .bounds(x + 180, y, 20, 20).build();
        addRenderableWidget(del);
    }

    /**
     * Removes only the widgets tracked in stepEditWidgets, leaving the rest of the screen alone.
     * It then rebuilds the editor at (160, 180), below the label render draws at y 165. Step types
     * not listed in the switch get no editor.
     */
    private void rebuildStepEditWidgets() {
        for (AbstractWidget w : stepEditWidgets) {
            removeWidget(w);
        }
        stepEditWidgets.clear();
        stepItemField = null;
        stepCountField = null;
        stepFluidField = null;
        stepFluidAmountField = null;
        stepToolField = null;
        stepToolTagCheckbox = null;

        // If the selection is cleared or out of range, the old editor is removed and nothing
        // replaces it.
        if (selectedStepIndex < 0 || selectedStepIndex >= recipeData.steps.size()) return;
        var step = recipeData.steps.get(selectedStepIndex);

        int editX = 160;
        int editY = 180;

        switch (step.type) {
            // Pressing and cutting steps expose only a single item input.
            case "pressing", "cutting" -> {
                addStepItemInput(editX, editY, step);
            }
            case "deploying" -> {
                addStepItemInput(editX, editY, step);

                // The tool row sits one row below the item input.
                stepToolField = createEditBox(editX, editY + 25, 80,
                        step.toolItem);
                stepToolField.setMaxLength(256);
                stepToolField.setResponder(s -> {
                    step.toolItem = s.trim();
                });
                addStepWidget(stepToolField);

                // The checkbox has no label text and decides whether toolItem is read as a tag id
                // or an item id.
                stepToolTagCheckbox = Checkbox.builder(
                        Component.empty(), this.font)
                        .selected(step.toolIsTag)
                        .onValueChange((checkbox, newValue) -> step.toolIsTag = newValue)
                        .pos(editX + 85, editY + 25)
                        .build();
                addStepWidget(stepToolTagCheckbox);

                // Chooses the tag picker or the item picker from the checkbox state at click time.
                // Its Tag/Item label is refreshed only when it is pressed, not when the checkbox
                // changes.
                Button toolBrowseBtn = Button.builder(
                        Component.literal(stepToolTagCheckbox.selected() ? "Tag" : "Item"),
                        btn -> {
                            if (stepToolTagCheckbox.selected()) {
                                Minecraft.getInstance().setScreen(new TagPickerScreen(this, tagId -> {
                                    stepToolField.setValue(tagId);
                                }));
                            } else {
                                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> {
                                    stepToolField.setValue(
                                            BuiltInRegistries.ITEM.getKey(selected.getItem()).toString());
                                }));
                            }
                            btn.setMessage(Component.literal(stepToolTagCheckbox.selected() ? "Tag" : "Item"));
                        })
                        .bounds(editX + 110, editY + 25, 20, 20)
                        .build();
                addStepWidget(toolBrowseBtn);

                // A local because only its value-change callback, which writes straight into the
                // step, needs it.
                Checkbox stepKeepHeldCheckbox = Checkbox.builder(
                        Component.translatable("gui.visual_recipe_edit_create.keep_held_item"), this.font)
                        .selected(step.keepHeldItem)
                        .onValueChange((cb, val) -> step.keepHeldItem = val)
                        .pos(editX, editY + 50)
                        .build();
                addStepWidget(stepKeepHeldCheckbox);
            }
            // Filling steps edit one item input plus one fluid input on the row below.
            case "filling" -> {
                addStepItemInput(editX, editY, step);
                addStepFluidInput(editX, editY + 25, step);
            }
            default -> {}
        }
    }

    /**
     * Edits only the first item input of the step. If the step has none, the first keystroke
     * creates one: typing an item first gives a count of 1, and typing a count first gives an
     * empty item id. Any further inputs are left as loaded.
     */
    private void addStepItemInput(int x, int y, SequencedAssemblyRecipeData.StepEntry step) {
        stepItemField = createEditBox(x, y, 80,
                step.itemInputs.isEmpty() ? "" : step.itemInputs.getFirst().item);
        stepItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        stepItemField.setMaxLength(256);
        stepItemField.setResponder(s -> {
            if (step.itemInputs.isEmpty()) {
                step.itemInputs.add(new SequencedAssemblyRecipeData.ItemInput(s.trim(), 1));
            } else step.itemInputs.getFirst().item = s.trim();
        });
        addStepWidget(stepItemField);

        // When there is no input yet, the box shows "1", matching the count a new input is created
        // with.
        stepCountField = createEditBox(x + 85, y, 30,
                step.itemInputs.isEmpty() ? "1" : String.valueOf(step.itemInputs.getFirst().count));
        stepCountField.setMaxLength(256);
        stepCountField.setResponder(s -> {
            int cnt = parseInt(s, 1);
            if (step.itemInputs.isEmpty()) {
                step.itemInputs.add(new SequencedAssemblyRecipeData.ItemInput("", cnt));
            } else step.itemInputs.getFirst().count = cnt;
        });
        addStepWidget(stepCountField);

        Button browse = Button.builder(Component.literal("..."),
                b -> Minecraft.getInstance().setScreen(new ItemPickerScreen(this,
                        sel -> stepItemField.setValue(BuiltInRegistries.ITEM.getKey(sel.getItem()).toString()))))
                .bounds(x + 120, y, 20, 20).build();
        addStepWidget(browse);
    }

    /**
     * Works like addStepItemInput but for the first fluid input. A fluid input created from the id
     * box gets 1000 as its amount, and unusable amount text also falls back to 1000.
     */
    private void addStepFluidInput(int x, int y, SequencedAssemblyRecipeData.StepEntry step) {
        stepFluidField = createEditBox(x, y, 80,
                step.fluidInputs.isEmpty() ? "" : step.fluidInputs.getFirst().fluid);
        stepFluidField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.fluid"));
        stepFluidField.setMaxLength(256);
        stepFluidField.setResponder(s -> {
            if (step.fluidInputs.isEmpty()) {
                step.fluidInputs.add(new SequencedAssemblyRecipeData.FluidInput(s.trim(), 1000));
            } else step.fluidInputs.getFirst().fluid = s.trim();
        });
        addStepWidget(stepFluidField);

        stepFluidAmountField = createEditBox(x + 85, y, 30,
                step.fluidInputs.isEmpty() ? "1000" : String.valueOf(step.fluidInputs.getFirst().amount));
        stepFluidAmountField.setMaxLength(256);
        stepFluidAmountField.setResponder(s -> {
            int amt = parseInt(s, 1000);
            if (step.fluidInputs.isEmpty()) {
                step.fluidInputs.add(new SequencedAssemblyRecipeData.FluidInput("", amt));
            } else step.fluidInputs.getFirst().amount = amt;
        });
        addStepWidget(stepFluidAmountField);

        // The fluid picker hands back an id object, which is stored as its string form.
        Button browse = Button.builder(Component.literal("..."),
                b -> Minecraft.getInstance().setScreen(new FluidPickerScreen(this,
                        fluidId -> stepFluidField.setValue(fluidId.toString()))))
                .bounds(x + 120, y, 20, 20).build();
        addStepWidget(browse);
    }

    /**
     * Sets no hint or responder; each caller adds its own.
     */
    private EditBox createEditBox(int x, int y, int width, String value) {
        EditBox box = new EditBox(font, x, y, width, 20, Component.literal(value));
        box.setMaxLength(256);
        box.setValue(value);
        return box;
    }

    /**
     * Each editor widget is registered for drawing and input and also tracked, so
     * rebuildStepEditWidgets can remove exactly these and nothing else.
     */
    private void addStepWidget(AbstractWidget w) {
        addRenderableWidget(w);
        stepEditWidgets.add(w);
    }

    /**
     * Called before the selection changes, before a step is added or deleted, and before saving,
     * so any logic placed here runs at those points.
     */
    private void saveCurrentStepEdit() {
        // Step values are already saved via responders
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The superclass draws first, and the title and labels are drawn after it. Each label sits
        // 4 px below its 20 px widget's top so the text lines up with the widget's middle.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawCenteredString(font, this.title, this.width / 2, 10, 0xFFFFFF);

        // Labels
        guiGraphics.drawString(font, LOOPS_LABEL, 10, loopsField.getY() + 4, 0xAAAAAA);
        if (addStepButton != null) {
            guiGraphics.drawString(font, STEPS_LABEL, 10, addStepButton.getY() + 4, 0xAAAAAA);
        }

        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.results"),
                160, 5, 0xAAAAAA);

        // The same range check init uses, so the step-edit label appears exactly when an editor is
        // built.
        if (selectedStepIndex >= 0 && selectedStepIndex < recipeData.steps.size()) {
            guiGraphics.drawString(font,
                    Component.translatable("gui.visual_recipe_edit_create.label.step_edit"),
                    160, 165, 0xAAAAAA);
        }
    }

    /**
     * Left empty so that a reposition request from the framework does not recreate the widgets,
     * which would lose text held only in widgets, such as the pending result row.
     */
    @Override
    protected void repositionElements() {
        // No-op
    }

    /**
     * Drops every widget and lays the screen out again from recipeData and selectedStepIndex.
     */
    protected void rebuildWidgets() {
        this.clearWidgets();
        init();
    }

    // ========== Load from Recipe ==========
    public void loadFromRecipe(SequencedAssemblyRecipe recipe) {
        // Only the first matching item of the ingredient is kept. A null ingredient or one with no
        // items leaves the field empty.
        recipeData.ingredient = "";
        if (recipe.getIngredient() != null) {
            var stacks = recipe.getIngredient().getItems();
            if (stacks.length > 0) {
                recipeData.ingredient = BuiltInRegistries.ITEM.getKey(stacks[0].getItem()).toString();
            }
        }
        // The transitional stack gives both the item id and the count.
        recipeData.transitionalItem = BuiltInRegistries.ITEM.getKey(
                recipe.getTransitionalItem().getItem()).toString();
        recipeData.transitionalCount = recipe.getTransitionalItem().getCount();
        recipeData.loops = recipe.getLoops();

        recipeData.results.clear();
        // Each pool entry becomes a result with its stack's item id, stack count and chance.
        for (var out : recipe.resultPool) {
            recipeData.results.add(new SequencedAssemblyRecipeData.ResultEntry(
                    BuiltInRegistries.ITEM.getKey(out.getStack().getItem()).toString(),
                    out.getStack().getCount(), out.getChance()));
        }

        recipeData.steps.clear();
        for (var sr : recipe.getSequence()) {
            var stepRecipe = sr.getRecipe();
            var step = new SequencedAssemblyRecipeData.StepEntry();
            // The type string has "create:" removed, so a type printed as create:pressing becomes
            // pressing and matches the editor's switch cases. A type without that prefix keeps its
            // full text and gets no editor.
            step.type = stepRecipe.getType().toString().replace("create:", "");

            // Step item inputs are always loaded with a count of 1, and each ingredient keeps only
            // its tag or else its first matching item. A deploying-style step's held item goes into
            // the tool alone.
            var ingredients = (Object) stepRecipe instanceof ItemApplicationRecipe deploy
                    ? List.of(deploy.getProcessedItem()) : stepRecipe.getIngredients();
            for (var ing : ingredients) {
                var stacks = ing.getItems();
                // A non-null tag makes the input store the tag and set its tag flag. An ingredient
                // with no matching items is skipped even when it has a tag.
                String tag = tagOf(ing);
                if (stacks.length > 0) {
                    step.itemInputs.add(new SequencedAssemblyRecipeData.ItemInput(
                            tag != null ? tag : BuiltInRegistries.ITEM.getKey(stacks[0].getItem()).toString(), 1, tag != null));
                }
            }
            // Each fluid ingredient keeps its first fluid's registry id and its own amount; a
            // fluid ingredient with no fluids is skipped.
            for (var fluidIng : stepRecipe.getFluidIngredients()) {
                var fluidStacks = fluidIng.getFluids();
                if (fluidStacks.length == 0) continue;
                var fs = fluidStacks[0];
                step.fluidInputs.add(new SequencedAssemblyRecipeData.FluidInput(
                        BuiltInRegistries.FLUID.getKey(fs.getFluid()).toString(), fluidIng.amount()));
            }

            // Only deploying-style steps carry a held tool and the keep-held flag. A tag tool loads
            // as its tag, with toolIsTag set.
            if ((Object) stepRecipe instanceof ItemApplicationRecipe deploy) {
                step.keepHeldItem = deploy.shouldKeepHeldItem();
                var tool = deploy.getRequiredHeldItem();
                var toolStacks = tool.getItems();
                String toolTag = tagOf(tool);
                // The tool prefers its tag, then its first matching item, and falls back to an
                // empty string when it has neither.
                step.toolIsTag = toolTag != null;
                step.toolItem = toolTag != null ? toolTag : toolStacks.length > 0
                        ? BuiltInRegistries.ITEM.getKey(toolStacks[0].getItem()).toString() : "";
            }
            // selectedStepIndex is not reset here; init's range check drops it if it no longer
            // fits the new step list.
            recipeData.steps.add(step);
        }

        // The rebuild runs only once the screen has a Minecraft instance; before that, the next
        // init builds the widgets from the data just loaded.
        if (this.minecraft != null) {
            rebuildWidgets();
        }
    }
}
