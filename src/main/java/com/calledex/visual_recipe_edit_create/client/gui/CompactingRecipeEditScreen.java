/*
 * Provides a client-side editor for one compacting recipe held in a CompactingRecipeData. Item and
 * fluid inputs sit in the left column, item and fluid outputs in the right, and processing time,
 * heat and save controls sit at the bottom. m_7856_ builds every widget from the current data.
 * Each row's edit boxes write straight back into their list entry through setters that capture the
 * row index, while add, remove and toggle actions change the lists and then call m_232761_, which
 * clears the widgets and runs m_7856_ again. loadFromRecipe fills the data from an existing
 * ProcessingRecipe, and saving copies the heat choice in, merges the pending item add rows and
 * sends the data's JSON to the server in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.CompactingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * GUI screen for editing compacting recipes
 * Uses a left-right layout: inputs on the left, outputs on the right
 */
@OnlyIn(Dist.CLIENT)
public class CompactingRecipeEditScreen extends BaseScreen {

    /**
     * The only place edits are kept: widgets are rebuilt from this object on every m_232761_, so
     * any value not written here is lost at the next rebuild.
     */
    private final CompactingRecipeData recipeData;

    // Fluid fields that get a bucket icon drawn beside them
    private final List<EditBox> fluidInputIconFields = new ArrayList<>();
    /**
     * Holds only the output add-row field, because existing output rows are built by
     * createFluidInputRow, which records their boxes in fluidInputIconFields; both lists are
     * cleared during m_7856_, so a rebuild never keeps boxes from the previous layout.
     */
    private final List<EditBox> fluidOutputIconFields = new ArrayList<>();
    /**
     * Kept as fields, unlike the other add-row boxes, so m_88315_ can draw their icons; they stay
     * null until m_7856_ has run once, which the null checks in m_88315_ allow for.
     */
    private EditBox addFluidInputField;
    private EditBox addFluidOutputField;

    // Processing time input
    private EditBox processingTimeField;

    // Heat requirement selector (0=none, 1=heated, 2=superheated)
    private int heatIndex = 0;  // Default is "none"

    // Heat requirement options
    private static final String[] HEAT_OPTIONS = {"none", "heated", "superheated"};

    // Right column X coordinate
    private int rightCol;

    // Add row pending state for tag toggle
    private boolean addItemInputIsTag = false;

    /**
     * Starts from an empty CompactingRecipeData; loadFromRecipe can fill it either before or after
     * the screen is laid out.
     */
    public CompactingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.compacting"));
        this.recipeData = new CompactingRecipeData();
    }

    /**
     * Lays out four sections: item and fluid inputs from x 10, item and fluid outputs from half of
     * f_96543_ plus 10. Item rows start at y 40 and fluid rows at y 160, stepping 25 pixels, each
     * section ending in one add row; two item inputs sit at 40 and 65 with their add row at 90.
     * With four existing item rows the add row reaches y 160, where the fluid rows begin.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = 10;
        // Recomputed on every layout pass so the right column follows the current f_96543_;
        // m_88315_ reads it to place the output labels.
        rightCol = this.f_96543_ / 2 + 10;

        // Left column: Item inputs
        int y = 40;
        for (int i = 0; i < recipeData.itemInputs.size(); i++) {
            // The index is captured per row, and the setters look the entry up again with
            // get(index), so typing updates that entry; every removal rebuilds at once, so no row
            // keeps an index after the list shifts.
            final int index = i;
            CompactingRecipeData.ItemInput input = recipeData.itemInputs.get(i);
            createItemInputRow(left, y,
                input.item, input.count, input.isTag,
                text -> recipeData.itemInputs.get(index).item = text,
                count -> recipeData.itemInputs.get(index).count = count,
                isTag -> recipeData.itemInputs.get(index).isTag = isTag,
                () -> {
                    // Removing shifts later entries down by one, so the rebuild right after is
                    // what binds every remaining row to its new index.
                    recipeData.itemInputs.remove(index);
                    m_232761_();
                });
            y += 25;
        }

        // Add inputs
        EditBox addItemInputField = new EditBox(f_96547_, left, y, 70, 20, Component.m_237113_(""));
        addItemInputField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addItemInputField.m_94199_(256);
        m_142416_(addItemInputField);

        EditBox addItemInputCount = new EditBox(f_96547_, left + 75, y, 25, 20, Component.m_237113_(""));
        addItemInputCount.m_257771_(Component.m_237113_("1"));
        addItemInputCount.m_94199_(256);
        m_142416_(addItemInputCount);

        // Tag toggle
        Button addInputTagToggle = Button.m_253074_(Component.m_237113_(addItemInputIsTag ? "Tag" : "Item"), button -> {
            addItemInputIsTag = !addItemInputIsTag;
            button.m_93666_(Component.m_237113_(addItemInputIsTag ? "Tag" : "Item"));
            addItemInputField.m_257771_(addItemInputIsTag ?
                Component.m_237115_("gui.visual_recipe_edit_create.hint.tag") :
                Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        }).m_252987_(left + 105, y, 20, 20).m_253136_();
        m_142416_(addInputTagToggle);

        // Browse button
        Button browseButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), button -> {
            // The picker is chosen from addItemInputIsTag at click time, not at layout time,
            // because the toggle changes that field without relaying out the row.
            if (addItemInputIsTag) {
                // The picker receives the add field's m_94144_ as its callback, so the chosen tag
                // is written into the box and only becomes data when Add or Save runs.
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, addItemInputField::m_94144_));
            } else {
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selectedItem -> {
                    // requireNonNull makes a picked item without a registry key fail with a
                    // NullPointerException instead of writing the text "null" into the box.
                    addItemInputField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selectedItem.m_41720_())).toString());
                }));
            }
        }).m_252987_(left + 130, y, 15, 20).m_253136_();
        m_142416_(browseButton);

        Button addInputButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add"), button -> {
            // Whether the pending row is accepted is decided inside tryAddPendingItemInput; the
            // rebuild after it runs either way, so the add-row boxes come back empty even when
            // nothing was added.
            tryAddPendingItemInput(addItemInputField, addItemInputCount, addItemInputIsTag, recipeData.itemInputs, CompactingRecipeData.ItemInput::new);
            m_232761_();
        }).m_252987_(left + 150, y, 20, 20).m_253136_();
        m_142416_(addInputButton);

        // Fluid inputs - starting position
        y = 160;
        // Cleared here, before the fluid input rows and, later in this same pass, the fluid output
        // rows add their boxes through createFluidInputRow.
        fluidInputIconFields.clear();
        for (int i = 0; i < recipeData.fluidInputs.size(); i++) {
            final int index = i;
            CompactingRecipeData.FluidInput input = recipeData.fluidInputs.get(i);
            createFluidInputRow(left, y,
                input.fluid, input.amount,
                text -> recipeData.fluidInputs.get(index).fluid = text,
                amount -> recipeData.fluidInputs.get(index).amount = amount,
                () -> {
                    recipeData.fluidInputs.remove(index);
                    m_232761_();
                });
            y += 25;
        }

        // Add fluid input
        addFluidInputField = new EditBox(f_96547_, left + 22, y, 70, 20, Component.m_237113_(""));
        addFluidInputField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.fluid"));
        addFluidInputField.m_94199_(256);
        m_142416_(addFluidInputField);
        fluidInputIconFields.add(addFluidInputField);

        // Fluid rows are shifted 22 pixels right to leave room for the icon drawFluidIcon draws 20
        // pixels left of the field; with left at 10 the field starts at 32 and the icon at 12.
        EditBox addFluidInputAmount = new EditBox(f_96547_, left + 22 + 75, y, 30, 20, Component.m_237113_(""));
        addFluidInputAmount.m_257771_(Component.m_237113_("1000"));
        addFluidInputAmount.m_94199_(256);
        m_142416_(addFluidInputAmount);

        Button browseFluidInputButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), button -> {
            Minecraft.m_91087_().m_91152_(new FluidPickerScreen(this, selectedFluid -> {
                addFluidInputField.m_94144_(selectedFluid.toString());
            }));
        }).m_252987_(left + 22 + 110, y, 15, 20).m_253136_();
        m_142416_(browseFluidInputButton);

        Button addFluidInputButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add"), button -> {
            // Fluid add rows are checked here: the trimmed text must be non-empty and pass
            // ResourceLocation.m_135830_. On failure nothing is added and no rebuild runs, so the
            // typed text stays in the box for correction.
            String fluid = addFluidInputField.m_94155_().trim();
            // An empty or unparsable amount becomes 1000.
            int amount = parseInt(addFluidInputAmount.m_94155_(), 1000);
            if (!fluid.isEmpty() && ResourceLocation.m_135830_(fluid)) {
                recipeData.fluidInputs.add(new CompactingRecipeData.FluidInput(fluid, amount));
                m_232761_();
            }
        }).m_252987_(left + 22 + 130, y, 20, 20).m_253136_();
        m_142416_(addFluidInputButton);

        // Right column: Item outputs
        y = 40;
        for (int i = 0; i < recipeData.itemOutputs.size(); i++) {
            final int index = i;
            CompactingRecipeData.ItemOutput output = recipeData.itemOutputs.get(i);
            createItemOutputRow(rightCol, y,
                output.item, output.count, output.chance,
                text -> recipeData.itemOutputs.get(index).item = text,
                count -> recipeData.itemOutputs.get(index).count = count,
                chance -> recipeData.itemOutputs.get(index).chance = chance,
                () -> {
                    recipeData.itemOutputs.remove(index);
                    m_232761_();
                });
            y += 25;
        }

        // Add output
        EditBox addOutputItemField = new EditBox(f_96547_, rightCol, y, 70, 20, Component.m_237113_(""));
        addOutputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.m_94199_(256);
        m_142416_(addOutputItemField);

        EditBox addOutputCount = new EditBox(f_96547_, rightCol + 75, y, 25, 20, Component.m_237113_(""));
        addOutputCount.m_257771_(Component.m_237113_("1"));
        addOutputCount.m_94199_(256);
        m_142416_(addOutputCount);

        EditBox addOutputChance = new EditBox(f_96547_, rightCol + 105, y, 25, 20, Component.m_237113_(""));
        addOutputChance.m_257771_(Component.m_237113_("1.0"));
        addOutputChance.m_94199_(256);
        m_142416_(addOutputChance);

        Button browseOutputButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), button -> {
            Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selectedItem -> {
                addOutputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selectedItem.m_41720_())).toString());
            }));
        }).m_252987_(rightCol + 135, y, 15, 20).m_253136_();
        m_142416_(browseOutputButton);

        Button addOutputButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add"), button -> {
            // Same flow as the item input Add button: acceptance and parsing of count and chance
            // happen in tryAddPendingItemOutput, and the rebuild always follows.
            tryAddPendingItemOutput(addOutputItemField, addOutputCount, addOutputChance, recipeData.itemOutputs, CompactingRecipeData.ItemOutput::new);
            m_232761_();
        }).m_252987_(rightCol + 155, y, 20, 20).m_253136_();
        m_142416_(addOutputButton);

        // Fluid outputs - starting position
        y = 160;
        fluidOutputIconFields.clear();
        for (int i = 0; i < recipeData.fluidOutputs.size(); i++) {
            final int index = i;
            CompactingRecipeData.FluidOutput output = recipeData.fluidOutputs.get(i);
            // Output rows reuse the input row builder; only the layout and the icon list are
            // shared, since the lambdas here read and write fluidOutputs.
            createFluidInputRow(rightCol, y,
                output.fluid, output.amount,
                text -> recipeData.fluidOutputs.get(index).fluid = text,
                amount -> recipeData.fluidOutputs.get(index).amount = amount,
                () -> {
                    recipeData.fluidOutputs.remove(index);
                    m_232761_();
                });
            y += 25;
        }

        // Add fluid output
        addFluidOutputField = new EditBox(f_96547_, rightCol + 22, y, 70, 20, Component.m_237113_(""));
        addFluidOutputField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.fluid"));
        addFluidOutputField.m_94199_(256);
        m_142416_(addFluidOutputField);
        fluidOutputIconFields.add(addFluidOutputField);

        EditBox addFluidOutputAmount = new EditBox(f_96547_, rightCol + 22 + 75, y, 30, 20, Component.m_237113_(""));
        addFluidOutputAmount.m_257771_(Component.m_237113_("1000"));
        addFluidOutputAmount.m_94199_(256);
        m_142416_(addFluidOutputAmount);

        Button browseFluidOutputButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), button -> {
            Minecraft.m_91087_().m_91152_(new FluidPickerScreen(this, selectedFluid -> {
                addFluidOutputField.m_94144_(selectedFluid.toString());
            }));
        }).m_252987_(rightCol + 22 + 110, y, 15, 20).m_253136_();
        m_142416_(browseFluidOutputButton);

        Button addFluidOutputButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add"), button -> {
            String fluid = addFluidOutputField.m_94155_().trim();
            int amount = parseInt(addFluidOutputAmount.m_94155_(), 1000);
            // Same validation as the fluid input add row, applied to the output list.
            if (!fluid.isEmpty() && ResourceLocation.m_135830_(fluid)) {
                recipeData.fluidOutputs.add(new CompactingRecipeData.FluidOutput(fluid, amount));
                m_232761_();
            }
        }).m_252987_(rightCol + 22 + 130, y, 20, 20).m_253136_();
        m_142416_(addFluidOutputButton);

        // Bottom: Processing time and heat
        int bottomY = this.f_96544_ - 60;

        // Processing time input
        processingTimeField = new EditBox(f_96547_, this.f_96543_ / 2 - 100, bottomY, 50, 20, Component.m_237113_(""));
        processingTimeField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.time"));
        processingTimeField.m_94199_(256);
        // A stored time of zero or less shows as an empty box, e.g. 0 or -5 both show nothing; an
        // empty box writes 0 back through the responder below.
        processingTimeField.m_94144_(recipeData.processingTime > 0 ? String.valueOf(recipeData.processingTime) : "");
        // An empty or unparsable time is stored as 0.
        processingTimeField.m_94151_(s -> recipeData.processingTime = parseInt(s, 0));
        m_142416_(processingTimeField);

        // Heat requirement selector button
        Button heatButton = Button.m_253074_(
            Component.m_237110_("gui.visual_recipe_edit_create.label.heat",
                new Object[]{Component.m_237115_("gui.visual_recipe_edit_create.heat." + HEAT_OPTIONS[heatIndex])}),
            button -> {
                // Cycles 0, 1, 2 and back to 0: with three options, (2 + 1) % 3 = 0. Only
                // heatIndex and the label change here; recipeData.heatRequirement is written when
                // Save is pressed.
                heatIndex = (heatIndex + 1) % HEAT_OPTIONS.length;
                button.m_93666_(Component.m_237110_("gui.visual_recipe_edit_create.label.heat",
                    new Object[]{Component.m_237115_("gui.visual_recipe_edit_create.heat." + HEAT_OPTIONS[heatIndex])}));
            }
        ).m_252987_(this.f_96543_ / 2 - 40, bottomY, 80, 20).m_253136_();
        m_142416_(heatButton);

        // Save button
        Button saveButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.save"), button -> {
            // Index 0 ("none") is saved as an empty string and the others as their option name,
            // e.g. index 2 saves "superheated".
            recipeData.heatRequirement = heatIndex == 0 ? "" : HEAT_OPTIONS[heatIndex];

            // Merge pending row inputs
            tryAddPendingItemInput(addItemInputField, addItemInputCount, addItemInputIsTag, recipeData.itemInputs, CompactingRecipeData.ItemInput::new);
            // Pending item add rows are merged before sending, so text typed but never added is
            // still saved; pending fluid add rows are not merged here. No rebuild follows, so
            // merged text stays in the add boxes.
            tryAddPendingItemOutput(addOutputItemField, addOutputCount, addOutputChance, recipeData.itemOutputs, CompactingRecipeData.ItemOutput::new);

            // Send save request to server
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).m_252987_(this.f_96543_ / 2 - 50, bottomY + 25, 100, 20).m_253136_();
        m_142416_(saveButton);
    }

    /**
     * Builds one item input row: item box at x, count at x+75, tag toggle at x+105, browse at
     * x+130 and remove at x+150. The boxes write through their setters on every change, so
     * recipeData is current without any commit step, while the toggle and remove go through the
     * caller's lambdas, which rebuild.
     */
    private void createItemInputRow(int x, int y, String item, int count, boolean isTag,
                                    Consumer<String> itemSetter,
                                    Consumer<Integer> countSetter,
                                    Consumer<Boolean> tagSetter,
                                    Runnable remover) {
        EditBox itemField = new EditBox(f_96547_, x, y, 70, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        // The item text is stored as typed, with no check; an empty or malformed id reaches
        // recipeData unchanged.
        itemField.m_94151_(itemSetter);
        m_142416_(itemField);

        EditBox countField = new EditBox(f_96547_, x + 75, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        // Text that does not parse stores a count of 1, e.g. a cleared box or "abc".
        countField.m_94151_(s -> countSetter.accept(parseInt(s, 1)));
        m_142416_(countField);

        // Tag toggle
        Button tagToggle = Button.m_253074_(Component.m_237113_(isTag ? "Tag" : "Item"), button -> {
            // isTag is the value captured when the row was built, so this flip is correct only
            // because the rebuild right after recreates the row with the new state; without it a
            // second click would set the same value again.
            tagSetter.accept(!isTag);
            m_232761_();
        }).m_252987_(x + 105, y, 20, 20).m_253136_();
        m_142416_(tagToggle);

        // Browse button
        Button browseButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), button -> {
            // The captured isTag matches the data because every toggle rebuilds the row.
            if (isTag) {
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, itemField::m_94144_));
            } else {
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selectedItem -> {
                    itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selectedItem.m_41720_())).toString());
                }));
            }
        }).m_252987_(x + 130, y, 15, 20).m_253136_();
        m_142416_(browseButton);

        // The row never touches the list itself; remover is the caller's lambda, which deletes the
        // entry and rebuilds.
        Button removeButton = Button.m_253074_(Component.m_237113_("X"), button -> remover.run())
            .m_252987_(x + 150, y, 15, 20).m_253136_();
        m_142416_(removeButton);
    }

    /**
     * Create a row for fluid inputs or outputs with: [Fluid EditBox] [Amount] [Browse] [X]
     */
    private void createFluidInputRow(int x, int y, String fluid, int amount,
                                     Consumer<String> fluidSetter,
                                     Consumer<Integer> amountSetter,
                                     Runnable remover) {
        // Fluid EditBox at x + 22 (leaving room for the bucket icon)
        EditBox fluidField = new EditBox(f_96547_, x + 22, y, 70, 20, Component.m_237113_(fluid));
        fluidField.m_94199_(256);
        fluidField.m_94144_(fluid);
        fluidField.m_94151_(fluidSetter);
        m_142416_(fluidField);
        // Every field built here joins fluidInputIconFields, output rows included, which is how
        // m_88315_ finds them to draw their icons.
        fluidInputIconFields.add(fluidField);

        // Amount EditBox
        EditBox amountField = new EditBox(f_96547_, x + 22 + 75, y, 30, 20, Component.m_237113_(""));
        amountField.m_94199_(256);
        amountField.m_94144_(String.valueOf(amount));
        // An empty or unparsable amount stores 1000.
        amountField.m_94151_(s -> amountSetter.accept(parseInt(s, 1000)));
        m_142416_(amountField);

        // Browse button
        Button browseButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), button -> {
            Minecraft.m_91087_().m_91152_(new FluidPickerScreen(this, selectedFluid -> {
                fluidField.m_94144_(selectedFluid.toString());
            }));
        }).m_252987_(x + 22 + 110, y, 15, 20).m_253136_();
        m_142416_(browseButton);

        Button removeButton = Button.m_253074_(Component.m_237113_("X"), button -> remover.run())
            .m_252987_(x + 22 + 130, y, 15, 20).m_253136_();
        m_142416_(removeButton);
    }

    /**
     * Same pattern as the item input row, but a chance box at x+105 replaces the tag toggle, which
     * moves browse to x+135 and remove to x+155 to line up with the output add row in m_7856_.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> itemSetter,
                                     Consumer<Integer> countSetter,
                                     Consumer<Float> chanceSetter,
                                     Runnable remover) {
        EditBox itemField = new EditBox(f_96547_, x, y, 70, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(itemSetter);
        m_142416_(itemField);

        EditBox countField = new EditBox(f_96547_, x + 75, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        countField.m_94151_(s -> countSetter.accept(parseInt(s, 1)));
        m_142416_(countField);

        EditBox chanceField = new EditBox(f_96547_, x + 105, y, 25, 20, Component.m_237113_(""));
        chanceField.m_94199_(256);
        // String.valueOf shows the float as stored, e.g. 0.5f as "0.5" and 1.0f as "1.0".
        chanceField.m_94144_(String.valueOf(chance));
        // An empty or unparsable chance stores 1.0.
        chanceField.m_94151_(s -> chanceSetter.accept(parseFloat(s, 1.0f)));
        m_142416_(chanceField);

        Button browseButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), button -> {
            Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selectedItem -> {
                itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selectedItem.m_41720_())).toString());
            }));
        }).m_252987_(x + 135, y, 15, 20).m_253136_();
        m_142416_(browseButton);

        Button removeButton = Button.m_253074_(Component.m_237113_("X"), button -> remover.run())
            .m_252987_(x + 155, y, 15, 20).m_253136_();
        m_142416_(removeButton);
    }

    /**
     * Calls m_280273_ first, then the base rendering, then draws the title at half of f_96543_, y
     * 10, and the section labels at y 25 and 145, just above where rows start at 40 and 160;
     * bucket icons are drawn last so they sit over everything drawn before them.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        // Labels
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.item_inputs"), 10, 25, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.fluid_inputs"), 10, 145, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.item_outputs"), rightCol, 25, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.fluid_outputs"), rightCol, 145, 0xAAAAAA);

        // Draw fluid bucket icons for input and output rows
        for (EditBox field : fluidInputIconFields) {
            drawFluidIcon(guiGraphics, field);
        }
        // The add-row fields are null until m_7856_ has run once, so they are checked before
        // drawing.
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
     * Resolves the field's current text to a fluid on every frame and draws its filled bucket
     * beside the field. Empty text, an id m_135820_ returns null for, or a null registry lookup
     * ends the method early, so a half-typed id draws no icon instead of throwing.
     */
    private void drawFluidIcon(GuiGraphics guiGraphics, EditBox field) {
        String fluidId = field.m_94155_().trim();
        if (fluidId.isEmpty()) return;

        ResourceLocation rl = ResourceLocation.m_135820_(fluidId);
        if (rl == null) return;

        Fluid fluid = ForgeRegistries.FLUIDS.getValue(rl);
        if (fluid == null) return;

        // Create filled bucket ItemStack
        FluidStack fluidStack = new FluidStack(fluid, 1);
        // The stack's amount of 1 only serves to name the fluid for the bucket lookup.
        ItemStack bucket = FluidUtil.getFilledBucket(fluidStack);
        // A fluid with no bucket of its own gets the plain bucket icon rather than none.
        if (bucket.m_41619_()) {
            // Fallback to generic bucket
            bucket = new ItemStack(Items.f_42447_);
        }

        // Draw bucket icon to the left of the field
        int iconX = field.m_252754_() - 20;
        // The icon shares the field's top edge and sits 20 pixels to its left; for a row at x 10
        // the field starts at 32, so the icon is drawn at x 12.
        int iconY = field.m_252907_();

        // Draw the bucket item
        guiGraphics.m_280480_(bucket, iconX, iconY);
        guiGraphics.m_280370_(this.f_96547_, bucket, iconX, iconY);
    }

    // Intentionally empty
    protected void m_267719_() {
    }

    // Rebuild by clearing all widgets and running init again
    @Override
    protected void m_232761_() {
        // Clearing must come first: m_7856_ only creates and registers new widgets, so running it
        // alone would layer new rows on top of the old ones.
        m_169413_();
        m_7856_();
    }

    /**
     * Replaces every part of recipeData with values read from recipe. Each item ingredient becomes
     * the id of its first matching stack with count 1, so a tag ingredient loads as one of its
     * items and ingredient counts are not kept. Fluid inputs are read only from a BasinRecipe,
     * while outputs keep their count, chance and amount.
     */
    public void loadFromRecipe(ProcessingRecipe<?> recipe) {
        recipeData.itemInputs.clear();
        for (Ingredient ingredient : recipe.m_7527_()) {
            ItemStack[] matching = ingredient.m_43908_();
            // An ingredient with no matching stacks is left out, so the loaded input list can be
            // shorter than the recipe's.
            if (matching.length > 0) {
                recipeData.itemInputs.add(new CompactingRecipeData.ItemInput(
                    Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(matching[0].m_41720_())).toString(), 1));
            }
        }

        recipeData.fluidInputs.clear();
        // Only BasinRecipe exposes fluid ingredients here; for any other recipe the fluid inputs
        // stay empty.
        if (recipe instanceof BasinRecipe basinRecipe) {
            for (FluidIngredient fluidInput : basinRecipe.getFluidIngredients()) {
                // Use the first matching fluid; an ingredient matching none is dropped, as for items
                if (fluidInput.getMatchingFluidStacks().isEmpty()) continue;
                FluidStack fs = fluidInput.getMatchingFluidStacks().get(0);
                recipeData.fluidInputs.add(new CompactingRecipeData.FluidInput(
                    Objects.requireNonNull(ForgeRegistries.FLUIDS.getKey(fs.getFluid())).toString(), fluidInput.getRequiredAmount()));
            }
        }

        recipeData.itemOutputs.clear();
        for (ProcessingOutput output : recipe.getRollableResults()) {
            // Keeps stack count and chance, e.g. an output of 2 items at 0.5 chance loads as count
            // 2, chance 0.5.
            recipeData.itemOutputs.add(new CompactingRecipeData.ItemOutput(
                Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(output.getStack().m_41720_())).toString(),
                output.getStack().m_41613_(), output.getChance()));
        }

        recipeData.fluidOutputs.clear();
        for (FluidStack fs : recipe.getFluidResults()) {
            recipeData.fluidOutputs.add(new CompactingRecipeData.FluidOutput(
                Objects.requireNonNull(ForgeRegistries.FLUIDS.getKey(fs.getFluid())).toString(), fs.getAmount()));
        }

        // The serialized name is matched against HEAT_OPTIONS below to set the selector.
        recipeData.heatRequirement = recipe.getRequiredHeat().serialize();
        recipeData.processingTime = recipe.getProcessingDuration();

        // Keep the heat selector in step with the loaded requirement
        heatIndex = 0;
        // Starts at 1 because index 0 is the "none" choice: "heated" gives 1, and any string
        // matching no later option leaves 0. The heat button reads heatIndex when m_7856_ builds
        // it, so the rebuild below shows the loaded level.
        for (int i = 1; i < HEAT_OPTIONS.length; i++) {
            if (HEAT_OPTIONS[i].equals(recipeData.heatRequirement)) {
                heatIndex = i;
            }
        }

        // When f_96541_ is null no rebuild runs; the data is still filled, and the next m_7856_
        // builds its rows from it.
        if (this.f_96541_ != null) {
            m_232761_();
        }
    }
}
