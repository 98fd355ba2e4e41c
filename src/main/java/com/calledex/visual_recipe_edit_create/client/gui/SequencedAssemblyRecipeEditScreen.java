/*
 * Client-only screen that edits one Create sequenced assembly recipe held in recipeData and sends
 * it to the server as JSON. loadFromRecipe fills recipeData from a loaded recipe, and m_7856_
 * builds every widget from recipeData. The top fields and result rows write their text back into
 * recipeData through callbacks as they are edited. The selected step's panel is different: its
 * fields are copied into the step only by saveCurrentStepEdit, which runs before a selection
 * change, before each rebuild through m_232761_, and before the save packet is built. Item, tag,
 * fluid and recipe-type pickers open as separate screens, are given this screen, and feed the
 * chosen id back through a callback.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.SequencedAssemblyRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class SequencedAssemblyRecipeEditScreen extends BaseScreen {
    private static final Component LOOPS_LABEL = Component.m_237115_("gui.visual_recipe_edit_create.label.loops");
    private static final Component STEPS_LABEL = Component.m_237115_("gui.visual_recipe_edit_create.label.steps");

    /**
     * Single model for the whole screen; widgets are rebuilt from it on every m_7856_, so any
     * value not written here before a rebuild is lost.
     */
    private final SequencedAssemblyRecipeData recipeData = new SequencedAssemblyRecipeData();

    private EditBox ingredientField;
    private EditBox transitField;
    private EditBox loopsField;
    private EditBox addResultItemField;
    private EditBox addResultCountField;
    private EditBox addResultChanceField;

    /**
     * Index into recipeData.steps of the step shown in the edit panel, or -1 for none; code that
     * reads it always checks it against the current list size first.
     */
    private int selectedStepIndex = -1;
    private Button addStepButton;

    // Widgets for selected step edit panel
    private final List<AbstractWidget> stepEditWidgets = new ArrayList<>();
    /**
     * The step fields below are null whenever the current panel lacks them; saveCurrentStepEdit
     * uses that null to decide which parts of the step to overwrite.
     */
    private EditBox stepItemField;
    private EditBox stepCountField;
    private EditBox stepFluidField;
    private EditBox stepFluidAmountField;
    private Checkbox stepKeepHeldCheckbox;
    private EditBox stepToolField;
    private Checkbox stepToolTagCheckbox;

    public SequencedAssemblyRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.sequenced_assembly"));
    }

    /**
     * Lays out the left column at x=10 (ingredient, transitional item, loops, step list) and the
     * right column at x=160 (results, then the step panel at y=180), advancing y by 25 per row.
     * Because it re-reads recipeData and selectedStepIndex, m_232761_ can call it again to redraw
     * after any structural change.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = 10;
        int rightPanelX = 160;
        int y = 20;

        // Ingredient
        ingredientField = new EditBox(this.f_96547_, left, y, 80, 20, Component.m_237113_(recipeData.ingredient));
        ingredientField.m_94199_(256);
        ingredientField.m_94144_(recipeData.ingredient);
        ingredientField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.label.ingredient"));
        // Trimmed so stray spaces typed around an id are not stored in the recipe.
        ingredientField.m_94151_(s -> recipeData.ingredient = s.trim());
        this.m_142416_(ingredientField);

        Button ingredientBrowse = Button.m_253074_(Component.m_237113_("..."), btn ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack -> {
                    // requireNonNull throws NullPointerException if the registry gives the picked
                    // item no key, rather than writing "null" into the field.
                    ingredientField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
                })))
                .m_252987_(left + 85, y, 20, 20).m_253136_();
        this.m_142416_(ingredientBrowse);
        y += 25;

        // Transitional item + count
        transitField = new EditBox(this.f_96547_, left, y, 80, 20, Component.m_237113_(recipeData.transitionalItem));
        transitField.m_94199_(256);
        transitField.m_94144_(recipeData.transitionalItem);
        transitField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.label.transitional_item"));
        transitField.m_94151_(s -> recipeData.transitionalItem = s.trim());
        this.m_142416_(transitField);

        Button transitBrowse = Button.m_253074_(Component.m_237113_("..."), btn ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack -> {
                    transitField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
                })))
                .m_252987_(left + 85, y, 20, 20).m_253136_();
        this.m_142416_(transitBrowse);

        // Local rather than a field: only its callback, which writes recipeData.transitionalCount,
        // needs it after setup.
        EditBox transitCountField = new EditBox(this.f_96547_, left + 110, y, 25, 20, Component.m_237113_(""));
        transitCountField.m_94199_(256);
        transitCountField.m_94144_(String.valueOf(recipeData.transitionalCount));
        transitCountField.m_257771_(Component.m_237113_("1"));
        transitCountField.m_94151_(s -> recipeData.transitionalCount = parseInt(s, 1));
        this.m_142416_(transitCountField);
        y += 25;

        // Loops
        loopsField = new EditBox(this.f_96547_, left + this.f_96547_.m_92852_(LOOPS_LABEL) + 4, y, 40, 20, Component.m_237113_(""));
        loopsField.m_94199_(256);
        loopsField.m_94144_(String.valueOf(recipeData.loops));
        loopsField.m_94151_(s -> recipeData.loops = parseInt(s, 5));
        this.m_142416_(loopsField);
        y += 30;

        // Results
        int resY = 20;
        // One row per stored result, starting at y=20 and 25 pixels apart. Each lambda captures
        // its row's index, so after a removal the indices of later rows no longer match their
        // entries; the delete callback therefore calls m_232761_ at once to rebuild all rows with
        // fresh indices.
        for (int i = 0; i < recipeData.results.size(); i++) {
            final int index = i;
            SequencedAssemblyRecipeData.ResultEntry out = recipeData.results.get(i);
            createResultRow(rightPanelX, resY, out.item, out.count, out.chance,
                    txt -> recipeData.results.get(index).item = txt,
                    cnt -> recipeData.results.get(index).count = cnt,
                    ch -> recipeData.results.get(index).chance = ch,
                    () -> {
                        recipeData.results.remove(index);
                        this.m_232761_();
                    });
            resY += 25;
        }

        // Add Result row
        addResultItemField = new EditBox(this.f_96547_, rightPanelX, resY, 80, 20, Component.m_237113_(""));
        addResultItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addResultItemField.m_94199_(256);
        this.m_142416_(addResultItemField);

        Button addResultBrowseButton = Button.m_253074_(Component.m_237113_("..."), b ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack -> {
                    addResultItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
                })))
                .m_252987_(rightPanelX + 85, resY, 20, 20).m_253136_();
        this.m_142416_(addResultBrowseButton);

        addResultCountField = new EditBox(this.f_96547_, rightPanelX + 110, resY, 25, 20, Component.m_237113_(""));
        addResultCountField.m_257771_(Component.m_237113_("1"));
        addResultCountField.m_94199_(256);
        this.m_142416_(addResultCountField);

        addResultChanceField = new EditBox(this.f_96547_, rightPanelX + 140, resY, 35, 20, Component.m_237113_(""));
        addResultChanceField.m_257771_(Component.m_237113_("1.0"));
        addResultChanceField.m_94199_(256);
        this.m_142416_(addResultChanceField);

        // A result is added only when the trimmed item text is non-empty and passes
        // ResourceLocation.m_135830_; otherwise the click does nothing. A chance such as "abc"
        // falls back to 1.0 in parseFloat. The rebuild after adding shows the new row and
        // recreates the add fields empty.
        Button addResultButton = Button.m_253074_(Component.m_237113_("+"), btn -> {
            String item = addResultItemField.m_94155_().trim();
            int count = parseInt(addResultCountField.m_94155_(), 1);
            float chance = parseFloat(addResultChanceField.m_94155_());
            if (!item.isEmpty() && ResourceLocation.m_135830_(item)) {
                recipeData.results.add(new SequencedAssemblyRecipeData.ResultEntry(item, count, chance));
                this.m_232761_();
            }
        }).m_252987_(rightPanelX + 180, resY, 20, 20).m_253136_();
        this.m_142416_(addResultButton);

        // Step list
        int stepListY = 100;
        for (int i = 0; i < recipeData.steps.size(); i++) {
            final int index = i;
            Button btn = Button.m_253074_(Component.m_237113_(recipeData.steps.get(i).type + " #" + (i + 1)),
                            b -> {
                                // The open panel is saved into the old step before the index
                                // changes; otherwise its contents would be lost or, on a later
                                // save, written into the newly selected step.
                                saveCurrentStepEdit();
                                selectedStepIndex = index;
                                rebuildStepEditWidgets();
                            })
                    .m_252987_(left, stepListY, 100, 20).m_253136_();
            this.m_142416_(btn);
            // Saves first, then removes. The selection is moved so the panel's widgets still match
            // their step when m_232761_ saves again: deleting the selected step clears the panel,
            // and deleting an earlier one shifts the index down, e.g. selected 3 after deleting 1
            // becomes 2, the same step.
            Button delBtn = Button.m_253074_(Component.m_237113_("X"), b -> {
                        saveCurrentStepEdit();
                        recipeData.steps.remove(index);
                        if (selectedStepIndex == index) {
                            selectedStepIndex = -1;
                            rebuildStepEditWidgets();
                        } else if (selectedStepIndex > index) {
                            selectedStepIndex--;
                        }
                        this.m_232761_();
                    })
                    .m_252987_(left + 105, stepListY, 20, 20).m_253136_();
            this.m_142416_(delBtn);
            stepListY += 22;
        }

        int stepsLabelWidth = this.f_96547_.m_92852_(STEPS_LABEL);
        // Placed after the last step row and to the right of STEPS_LABEL. The panel is saved
        // before the picker screen replaces this one.
        addStepButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.add_step"), b -> {
            saveCurrentStepEdit();
            Minecraft.m_91087_().m_91152_(new RecipeTypePickerScreen(this, typeId -> {
                recipeData.steps.add(new SequencedAssemblyRecipeData.StepEntry() {{ type = typeId; }});
                // The rebuild saves the open panel into the step it belongs to; only then is the new
                // step selected and its edit panel opened, as a click in the step list does.
                this.m_232761_();
                selectedStepIndex = recipeData.steps.size() - 1;
                rebuildStepEditWidgets();
            }));
        }).m_252987_(left + stepsLabelWidth + 4, stepListY, 120, 20).m_253136_();
        this.m_142416_(addStepButton);

        // Reopens the step panel after a rebuild when the kept selection still points at an
        // existing step.
        if (selectedStepIndex >= 0 && selectedStepIndex < recipeData.steps.size()) {
            rebuildStepEditWidgets();
        }

        // Save button
        Button saveButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.save"), btn -> {
            // Saving first puts any edits still in the step panel into recipeData before it is
            // turned into JSON.
            saveCurrentStepEdit();
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(saveButton);
    }

    /**
     * Builds one result row with the same column offsets as the add row (0, 85, 110, 140, 180) so
     * the two line up. Edits go through the given consumers, which write into the matching entry
     * of recipeData.results.
     */
    private void createResultRow(int x, int y, String item, int count, float chance,
                                 Consumer<String> onItemChange,
                                 Consumer<Integer> onCountChange,
                                 Consumer<Float> onChanceChange,
                                 Runnable onDelete) {
        EditBox itemField = new EditBox(this.f_96547_, x, y, 80, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(onItemChange);
        this.m_142416_(itemField);

        Button browse = Button.m_253074_(Component.m_237113_("..."), b ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack -> {
                    itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
                })))
                .m_252987_(x + 85, y, 20, 20).m_253136_();
        this.m_142416_(browse);

        EditBox countField = new EditBox(this.f_96547_, x + 110, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        countField.m_94151_(s -> onCountChange.accept(parseInt(s, 1)));
        this.m_142416_(countField);

        EditBox chanceField = new EditBox(this.f_96547_, x + 140, y, 35, 20, Component.m_237113_(""));
        chanceField.m_94199_(256);
        chanceField.m_94144_(String.valueOf(chance));
        // parseFloat is the local method below, so text that is not a number stores a chance of
        // 1.0.
        chanceField.m_94151_(s -> onChanceChange.accept(parseFloat(s)));
        this.m_142416_(chanceField);

        Button del = Button.m_253074_(Component.m_237113_("X"), btn -> onDelete.run())
                .m_252987_(x + 180, y, 20, 20).m_253136_();
        this.m_142416_(del);
    }

    /**
     * Removes the old panel's widgets and nulls every panel field, so saveCurrentStepEdit never
     * reads widgets of a step that is no longer shown. With no valid selection it stops there and
     * leaves the panel empty.
     */
    private void rebuildStepEditWidgets() {
        for (AbstractWidget w : stepEditWidgets) {
            this.m_169411_(w);
        }
        stepEditWidgets.clear();

        stepItemField = null;
        stepCountField = null;
        stepFluidField = null;
        stepFluidAmountField = null;
        stepKeepHeldCheckbox = null;
        stepToolField = null;
        stepToolTagCheckbox = null;

        if (selectedStepIndex < 0 || selectedStepIndex >= recipeData.steps.size()) return;

        SequencedAssemblyRecipeData.StepEntry step = recipeData.steps.get(selectedStepIndex);
        int editX = 160;
        int editY = 180;

        // Only these four type strings get widgets; any other type leaves an empty panel and all
        // panel fields null.
        switch (step.type) {
            case "pressing", "cutting" -> addStepItemInput(editX, editY, step);
            case "deploying" -> {
                addStepItemInput(editX, editY, step);
                stepToolField = createEditBox(editX, editY + 25, 80, step.toolItem);
                stepToolField.m_94199_(256);
                addStepWidget(stepToolField);

                // The checkbox below is created before the browse button it relabels, so the
                // button is reached through this one-element array, filled at the end of this
                // case; the null check covers the time before that.
                final Button[] toolBrowseBtnHolder = new Button[1];
                stepToolTagCheckbox = new Checkbox(editX + 85, editY + 25, 20, 20, Component.m_237119_(), step.toolIsTag) {
                    @Override
                    public void m_5691_() {
                        super.m_5691_();
                        if (toolBrowseBtnHolder[0] != null) {
                            toolBrowseBtnHolder[0].m_93666_(Component.m_237113_(m_93840_() ? "Tag" : "Item"));
                        }
                    }
                };
                addStepWidget(stepToolTagCheckbox);

                Button toolBrowseBtn = Button.m_253074_(
                        Component.m_237113_(stepToolTagCheckbox.m_93840_() ? "Tag" : "Item"),
                        b -> {
                            // The checkbox state at click time picks the picker: a tag id or an
                            // item's registry key is then written into the tool field.
                            if (stepToolTagCheckbox.m_93840_()) {
                                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, tagId -> stepToolField.m_94144_(tagId)));
                            } else {
                                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack -> stepToolField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString())));
                            }
                            b.m_93666_(Component.m_237113_(stepToolTagCheckbox.m_93840_() ? "Tag" : "Item"));
                        })
                        .m_252987_(editX + 110, editY + 25, 20, 20).m_253136_();
                toolBrowseBtnHolder[0] = toolBrowseBtn;
                addStepWidget(toolBrowseBtn);

                stepKeepHeldCheckbox = new Checkbox(editX, editY + 50, 20, 20,
                        Component.m_237115_("gui.visual_recipe_edit_create.keep_held_item"), step.keepHeldItem);
                addStepWidget(stepKeepHeldCheckbox);
            }
            case "filling" -> {
                addStepItemInput(editX, editY, step);
                addStepFluidInput(editX, editY + 25, step);
            }
        }
    }

    /**
     * Shows only the first item input, or an empty item and count "1" when there is none.
     * saveCurrentStepEdit rebuilds itemInputs from this one field, so the list holds at most one
     * entry after a save.
     */
    private void addStepItemInput(int x, int y, SequencedAssemblyRecipeData.StepEntry step) {
        stepItemField = createEditBox(x, y, 80, step.itemInputs.isEmpty() ? "" : step.itemInputs.get(0).item);
        stepItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        stepItemField.m_94199_(256);
        addStepWidget(stepItemField);

        stepCountField = createEditBox(x + 85, y, 30, step.itemInputs.isEmpty() ? "1" : String.valueOf(step.itemInputs.get(0).count));
        stepCountField.m_94199_(256);
        addStepWidget(stepCountField);

        Button browse = Button.m_253074_(Component.m_237113_("..."), b ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack -> {
                    stepItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
                })))
                .m_252987_(x + 120, y, 20, 20).m_253136_();
        addStepWidget(browse);
    }

    /**
     * Same pattern for fluids: only the first fluid input is shown, and an empty list shows an
     * empty fluid with amount "1000".
     */
    private void addStepFluidInput(int x, int y, SequencedAssemblyRecipeData.StepEntry step) {
        stepFluidField = createEditBox(x, y, 80, step.fluidInputs.isEmpty() ? "" : step.fluidInputs.get(0).fluid);
        stepFluidField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.fluid"));
        stepFluidField.m_94199_(256);
        addStepWidget(stepFluidField);

        stepFluidAmountField = createEditBox(x + 85, y, 30, step.fluidInputs.isEmpty() ? "1000" : String.valueOf(step.fluidInputs.get(0).amount));
        stepFluidAmountField.m_94199_(256);
        addStepWidget(stepFluidAmountField);

        Button browse = Button.m_253074_(Component.m_237113_("..."), b ->
                Minecraft.m_91087_().m_91152_(new FluidPickerScreen(this, fluidId -> stepFluidField.m_94144_(fluidId.toString()))))
                .m_252987_(x + 120, y, 20, 20).m_253136_();
        addStepWidget(browse);
    }

    /**
     * The given text is used both as the box's message and as its starting value.
     */
    private EditBox createEditBox(int x, int y, int width, String value) {
        EditBox box = new EditBox(this.f_96547_, x, y, width, 20, Component.m_237113_(value));
        box.m_94199_(256);
        box.m_94144_(value);
        return box;
    }

    /**
     * Every panel widget must be added through here so the next rebuildStepEditWidgets can remove
     * it.
     */
    private void addStepWidget(AbstractWidget w) {
        this.m_142416_(w);
        stepEditWidgets.add(w);
    }

    /**
     * Writes the panel's widgets back into the selected step; does nothing when no valid step is
     * selected. An item or fluid field left blank leaves its list empty after the clear below.
     */
    private void saveCurrentStepEdit() {
        if (selectedStepIndex < 0 || selectedStepIndex >= recipeData.steps.size()) return;
        SequencedAssemblyRecipeData.StepEntry step = recipeData.steps.get(selectedStepIndex);

        // A list is cleared only when the panel has its field, so a step whose type has no case in
        // rebuildStepEditWidgets keeps its inputs when it is saved while selected.
        if (stepItemField != null) step.itemInputs.clear();
        if (stepFluidField != null) step.fluidInputs.clear();

        if (stepItemField != null && !stepItemField.m_94155_().trim().isEmpty()) {
            // The count is 1 outright when stepCountField is null; otherwise parseInt gets the
            // text with 1 as its second argument.
            int count = stepCountField != null ? parseInt(stepCountField.m_94155_(), 1) : 1;
            step.itemInputs.add(new SequencedAssemblyRecipeData.ItemInput(stepItemField.m_94155_().trim(), count));
        }
        if (stepFluidField != null && !stepFluidField.m_94155_().trim().isEmpty()) {
            int amount = stepFluidAmountField != null ? parseInt(stepFluidAmountField.m_94155_(), 1000) : 1000;
            step.fluidInputs.add(new SequencedAssemblyRecipeData.FluidInput(stepFluidField.m_94155_().trim(), amount));
        }
        if (stepToolField != null) {
            step.toolItem = stepToolField.m_94155_().trim();
        }
        if (stepToolTagCheckbox != null) {
            step.toolIsTag = stepToolTagCheckbox.m_93840_();
        }
        if (stepKeepHeldCheckbox != null) {
            step.keepHeldItem = stepKeepHeldCheckbox.m_93840_();
        }
    }

    /**
     * Trims, then parses; text Float.parseFloat rejects, e.g. "" or "abc", gives 1.0, while " 0.25
     * " gives 0.25.
     */
    private float parseFloat(String s) {
        try { return Float.parseFloat(s.trim()); } catch (NumberFormatException e) { return 1.0f; }
    }

    /**
     * Labels are drawn after the super call so they sit over the widgets, and they take their y
     * from the widgets they belong to (widget y + 4), so they follow the layout when it moves.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        guiGraphics.m_280430_(this.f_96547_, LOOPS_LABEL, 10, loopsField.m_252907_() + 4, 0xAAAAAA);
        if (addStepButton != null) {
            guiGraphics.m_280430_(this.f_96547_, STEPS_LABEL, 10, addStepButton.m_252907_() + 4, 0xAAAAAA);
        }
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.results"), 160, 5, 0xAAAAAA);
        if (selectedStepIndex >= 0 && selectedStepIndex < recipeData.steps.size()) {
            guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.step_edit"), 160, 165, 0xAAAAAA);
        }
    }

    @Override protected void m_267719_() { }

    /**
     * Saves the panel first, so edits reach recipeData before m_169413_ runs and m_7856_ builds
     * everything again from recipeData. selectedStepIndex is kept, so m_7856_ reopens the same
     * step's panel.
     */
    @Override protected void m_232761_() {
        saveCurrentStepEdit();
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Copies a loaded recipe into recipeData, turning each item and fluid into its registry key
     * string. Where an ingredient matches several stacks, only the first is kept, and an
     * ingredient with no stacks gives "" or no entry. Step item inputs always get count 1.
     */
    public void loadFromRecipe(SequencedAssemblyRecipe recipe) {
        recipeData.ingredient = "";
        if (recipe.getIngredient() != null) {
            ItemStack[] stacks = recipe.getIngredient().m_43908_();
            if (stacks.length > 0) recipeData.ingredient = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString();
        }
        recipeData.transitionalItem = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(recipe.getTransitionalItem().m_41720_())).toString();
        // The transitional count comes from the stack size of the recipe's transitional item.
        recipeData.transitionalCount = recipe.getTransitionalItem().m_41613_();
        recipeData.loops = recipe.getLoops();

        recipeData.results.clear();
        for (ProcessingOutput out : recipe.resultPool) {
            recipeData.results.add(new SequencedAssemblyRecipeData.ResultEntry(
                    Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(out.getStack().m_41720_())).toString(),
                    out.getStack().m_41613_(),
                    out.getChance()
            ));
        }

        recipeData.steps.clear();
        for (SequencedRecipe<?> sr : recipe.getSequence()) {
            ProcessingRecipe<?> stepRecipe = sr.getRecipe();
            SequencedAssemblyRecipeData.StepEntry step = new SequencedAssemblyRecipeData.StepEntry();
            // Every "create:" in the type id is removed, not only a prefix; e.g. "create:pressing"
            // becomes "pressing", which rebuildStepEditWidgets matches.
            step.type = stepRecipe.m_6671_().toString().replace("create:", "");

            for (Ingredient ing : stepRecipe.m_7527_()) {
                ItemStack[] stacks = ing.m_43908_();
                if (stacks.length > 0) {
                    step.itemInputs.add(new SequencedAssemblyRecipeData.ItemInput(
                            Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString(),
                            1
                    ));
                }
            }
            // The amount comes from getRequiredAmount, not from the matched stack.
            for (FluidIngredient fluid : stepRecipe.getFluidIngredients()) {
                // Takes the first matching fluid; a fluid ingredient with no matching stacks is
                // skipped.
                if (fluid.getMatchingFluidStacks().isEmpty()) continue;
                FluidStack fs = fluid.getMatchingFluidStacks().get(0);
                step.fluidInputs.add(new SequencedAssemblyRecipeData.FluidInput(
                        Objects.requireNonNull(ForgeRegistries.FLUIDS.getKey(fs.getFluid())).toString(),
                        fluid.getRequiredAmount()
                ));
            }

            // Only steps that are ItemApplicationRecipe instances get keepHeldItem and the tool's
            // first item key, or "" with no stacks; toolIsTag is not set here.
            if (stepRecipe instanceof ItemApplicationRecipe deploy) {
                step.keepHeldItem = deploy.shouldKeepHeldItem();
                Ingredient tool = deploy.getRequiredHeldItem();
                ItemStack[] toolStacks = tool.m_43908_();
                step.toolItem = toolStacks.length > 0 ? Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(toolStacks[0].m_41720_())).toString() : "";
            }

            recipeData.steps.add(step);
        }

        // The loaded steps replace the old ones, so no step stays selected and the rebuild saves
        // no old panel over them.
        selectedStepIndex = -1;
        // The screen is rebuilt only when f_96541_ is set; otherwise the widgets are first built
        // later by m_7856_ from the data loaded here.
        if (this.f_96541_ != null) this.m_232761_();
    }
}
