/*
 * Edits one mixing recipe on the client and sends it to the server as JSON. All editing state
 * lives in a MixingRecipeData, and m_7856_ builds four sections of widget rows from it: item
 * inputs, fluid inputs, item outputs and fluid outputs. Each row's text callbacks write straight
 * back into that data. Adding, deleting or toggling a row calls m_232761_, which builds the whole
 * layout again from the data. loadFromRecipe fills the data from an existing Create
 * ProcessingRecipe, and the Save button serializes it into a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.MixingRecipeData;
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
 * Forge's OnlyIn(Dist.CLIENT) marks this screen as client-side only, since it opens other screens
 * and sends packets to the server.
 */
@OnlyIn(Dist.CLIENT)
public class MixingRecipeEditScreen extends BaseScreen {

    /**
     * Every rebuild creates the widgets again from this object, so any edit that is not written
     * into it is lost on the next rebuild.
     */
    private final MixingRecipeData recipeData = new MixingRecipeData();
    /**
     * These are the fluid id fields that get a bucket icon in the render pass; m_7856_ clears it
     * before adding fields, so entries do not pile up across rebuilds.
     */
    private final List<EditBox> fluidInputIconFields = new ArrayList<>();
    private final List<EditBox> fluidOutputIconFields = new ArrayList<>();
    /**
     * Kept as fields so the render pass can draw icons for them; they stay null until the first
     * build, hence the null checks in m_88315_.
     */
    private EditBox addFluidInputField;
    private EditBox addFluidOutputField;
    private EditBox processingTimeField;
    /**
     * The value is a field rather than part of recipeData, so the heat choice survives rebuilds
     * and is only copied into recipeData when Save is pressed.
     */
    private int heatIndex = 0; // 0=None, 1=Heated, 2=Superheated

    /**
     * The order must match heatIndex, and loadFromRecipe matches a recipe's serialized heat
     * against these exact strings.
     */
    private static final String[] HEAT_OPTIONS = {"none", "heated", "superheated"};
    /**
     * Set during each build from the current width and reused by m_88315_ so the right-hand labels
     * line up with the output rows.
     */
    private int rightCol;
    /**
     * This is the tag mode of the empty add row for item inputs; it survives rebuilds and is reset
     * to false after each add.
     */
    private boolean addItemInputIsTag = false;

    public MixingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.mixing"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = 10;
        // The right column starts just past the middle, so a width of 400 puts the outputs at x =
        // 210.
        rightCol = this.f_96543_ / 2 + 10;
        int y = 40;

        // ==================== ITEM INPUTS (left, top) ====================
        for (int i = 0; i < recipeData.itemInputs.size(); i++) {
            // The lambdas capture this index, which is correct only until the list changes; each
            // delete therefore rebuilds at once so that every row gets a fresh index.
            final int index = i;
            MixingRecipeData.ItemInput in = recipeData.itemInputs.get(i);
            createItemInputRow(left, y, in.item, in.count, in.isTag,
                    text -> recipeData.itemInputs.get(index).item = text,
                    num -> recipeData.itemInputs.get(index).count = num,
                    tag -> recipeData.itemInputs.get(index).isTag = tag,
                    () -> { recipeData.itemInputs.remove(index); m_232761_(); });
            // Rows are 25 pixels apart, so the third item input sits at y = 40 + 2 * 25 = 90 and
            // the add row follows below the last one.
            y += 25;
        }

        EditBox addItemField = new EditBox(f_96547_, left, y, 70, 20, Component.m_237113_(""));
        addItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addItemField.m_94199_(256);
        m_142416_(addItemField);

        EditBox addCountField = new EditBox(f_96547_, left + 75, y, 25, 20, Component.m_237113_(""));
        addCountField.m_257771_(Component.m_237113_("1"));
        addCountField.m_94199_(256);
        m_142416_(addCountField);

        // The label is taken from addItemInputIsTag, so a rebuild keeps showing the mode that was
        // last chosen.
        Button addItemTagToggle = Button.m_253074_(Component.m_237113_(addItemInputIsTag ? "Tag" : "Item"), btn -> {
            addItemInputIsTag = !addItemInputIsTag;
            btn.m_93666_(Component.m_237113_(addItemInputIsTag ? "Tag" : "Item"));
            addItemField.m_257771_(Component.m_237115_(addItemInputIsTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        }).m_252987_(left + 105, y, 20, 20).m_253136_();
        m_142416_(addItemTagToggle);

        Button addItemBrowse = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), btn -> {
            // The mode at click time picks the picker: tag mode opens TagPickerScreen, and item
            // mode opens ItemPickerScreen, which writes the chosen item's registry key into the
            // field.
            if (addItemInputIsTag) {
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, addItemField::m_94144_));
            } else {
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        addItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())
                ));
            }
        }).m_252987_(left + 130, y, 15, 20).m_253136_();
        m_142416_(addItemBrowse);

        Button addItemBtn = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add"), btn -> {
            // Passes the add-row fields, the tag flag, the target list and the ItemInput
            // constructor to the shared helper.
            tryAddPendingItemInput(addItemField, addCountField, addItemInputIsTag, recipeData.itemInputs, MixingRecipeData.ItemInput::new);
            // The mode goes back to Item before the rebuild, so the new empty add row starts in
            // item mode.
            addItemInputIsTag = false;
            m_232761_();
        }).m_252987_(left + 150, y, 20, 20).m_253136_();
        m_142416_(addItemBtn);

        // ==================== FLUID INPUTS (left, bottom) ====================
        y = 160;
        // The list must be cleared before any fluid row is built in this pass, because both fluid
        // sections add their row fields during the same build.
        fluidInputIconFields.clear();
        for (int i = 0; i < recipeData.fluidInputs.size(); i++) {
            final int index = i;
            MixingRecipeData.FluidInput in = recipeData.fluidInputs.get(i);
            createFluidInputRow(left, y, in.fluid, in.amount,
                    text -> recipeData.fluidInputs.get(index).fluid = text,
                    num -> recipeData.fluidInputs.get(index).amount = num,
                    () -> { recipeData.fluidInputs.remove(index); m_232761_(); });
            y += 25;
        }

        // The 22-pixel offset leaves room left of the field for the 16-pixel bucket icon, which
        // drawFluidIcon places 20 pixels to the left.
        addFluidInputField = new EditBox(f_96547_, left + 22, y, 70, 20, Component.m_237113_(""));
        addFluidInputField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.fluid"));
        addFluidInputField.m_94199_(256);
        m_142416_(addFluidInputField);
        fluidInputIconFields.add(addFluidInputField);

        EditBox addFluidAmount = new EditBox(f_96547_, left + 22 + 75, y, 30, 20, Component.m_237113_(""));
        addFluidAmount.m_257771_(Component.m_237113_("1000"));
        addFluidAmount.m_94199_(256);
        m_142416_(addFluidAmount);

        Button addFluidBrowse = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), btn ->
                Minecraft.m_91087_().m_91152_(new FluidPickerScreen(this, fluidId ->
                        addFluidInputField.m_94144_(fluidId.toString())
                ))
        ).m_252987_(left + 22 + 110, y, 15, 20).m_253136_();
        m_142416_(addFluidBrowse);

        Button addFluidBtn = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add"), btn -> {
            String fluid = addFluidInputField.m_94155_().trim();
            // An empty or unparsable amount falls back to 1000.
            int amount = parseInt(addFluidAmount.m_94155_(), 1000);
            // Nothing is added unless the trimmed id is non-empty and passes
            // ResourceLocation.m_135830_; a rejected id also skips the rebuild, so the typed text
            // stays in place.
            if (!fluid.isEmpty() && ResourceLocation.m_135830_(fluid)) {
                recipeData.fluidInputs.add(new MixingRecipeData.FluidInput(fluid, amount));
                m_232761_();
            }
        }).m_252987_(left + 22 + 130, y, 20, 20).m_253136_();
        m_142416_(addFluidBtn);

        // ==================== ITEM OUTPUTS (right, top) ====================
        y = 40;
        for (int i = 0; i < recipeData.itemOutputs.size(); i++) {
            final int index = i;
            MixingRecipeData.ItemOutput out = recipeData.itemOutputs.get(i);
            // The chance value is stored as a float alongside the count in each output row.
            createItemOutputRow(rightCol, y, out.item, out.count, out.chance,
                    text -> recipeData.itemOutputs.get(index).item = text,
                    num -> recipeData.itemOutputs.get(index).count = num,
                    val -> recipeData.itemOutputs.get(index).chance = val,
                    () -> { recipeData.itemOutputs.remove(index); m_232761_(); });
            y += 25;
        }

        EditBox addOutputItem = new EditBox(f_96547_, rightCol, y, 70, 20, Component.m_237113_(""));
        addOutputItem.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addOutputItem.m_94199_(256);
        m_142416_(addOutputItem);

        EditBox addOutputCount = new EditBox(f_96547_, rightCol + 75, y, 25, 20, Component.m_237113_(""));
        addOutputCount.m_257771_(Component.m_237113_("1"));
        addOutputCount.m_94199_(256);
        m_142416_(addOutputCount);

        // The chance box sits between the count and the browse button, which shifts the browse and
        // add buttons 5 pixels further right than in the input rows.
        EditBox addOutputChance = new EditBox(f_96547_, rightCol + 105, y, 25, 20, Component.m_237113_(""));
        addOutputChance.m_257771_(Component.m_237113_("1.0"));
        addOutputChance.m_94199_(256);
        m_142416_(addOutputChance);

        Button addOutputBrowse = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), btn ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        addOutputItem.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())
                ))
        ).m_252987_(rightCol + 135, y, 15, 20).m_253136_();
        m_142416_(addOutputBrowse);

        Button addOutputBtn = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add"), btn -> {
            // Unlike the input add button, the output add button has no mode flag to reset, so the
            // rebuild follows the helper call directly.
            tryAddPendingItemOutput(addOutputItem, addOutputCount, addOutputChance, recipeData.itemOutputs, MixingRecipeData.ItemOutput::new);
            m_232761_();
        }).m_252987_(rightCol + 155, y, 20, 20).m_253136_();
        m_142416_(addOutputBtn);

        // ==================== FLUID OUTPUTS (right, bottom) ====================
        y = 160;
        fluidOutputIconFields.clear();
        for (int i = 0; i < recipeData.fluidOutputs.size(); i++) {
            final int index = i;
            MixingRecipeData.FluidOutput out = recipeData.fluidOutputs.get(i);
            // Fluid outputs reuse the fluid input row builder, so both fluid sections share one
            // layout of icon gap, id, amount, browse and delete.
            createFluidInputRow(rightCol, y, out.fluid, out.amount,
                    text -> recipeData.fluidOutputs.get(index).fluid = text,
                    num -> recipeData.fluidOutputs.get(index).amount = num,
                    () -> { recipeData.fluidOutputs.remove(index); m_232761_(); });
            y += 25;
        }

        addFluidOutputField = new EditBox(f_96547_, rightCol + 22, y, 70, 20, Component.m_237113_(""));
        addFluidOutputField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.fluid"));
        addFluidOutputField.m_94199_(256);
        m_142416_(addFluidOutputField);
        fluidOutputIconFields.add(addFluidOutputField);

        EditBox addOutFluidAmount = new EditBox(f_96547_, rightCol + 22 + 75, y, 30, 20, Component.m_237113_(""));
        addOutFluidAmount.m_257771_(Component.m_237113_("1000"));
        addOutFluidAmount.m_94199_(256);
        m_142416_(addOutFluidAmount);

        Button addOutFluidBrowse = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), btn ->
                Minecraft.m_91087_().m_91152_(new FluidPickerScreen(this, fluidId ->
                        addFluidOutputField.m_94144_(fluidId.toString())
                ))
        ).m_252987_(rightCol + 22 + 110, y, 15, 20).m_253136_();
        m_142416_(addOutFluidBrowse);

        Button addOutFluidBtn = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add"), btn -> {
            String fluid = addFluidOutputField.m_94155_().trim();
            int amount = parseInt(addOutFluidAmount.m_94155_(), 1000);
            if (!fluid.isEmpty() && ResourceLocation.m_135830_(fluid)) {
                recipeData.fluidOutputs.add(new MixingRecipeData.FluidOutput(fluid, amount));
                m_232761_();
            }
        }).m_252987_(rightCol + 22 + 130, y, 20, 20).m_253136_();
        m_142416_(addOutFluidBtn);

        // ==================== BOTTOM: processing time and heat ====================
        y = this.f_96544_ - 60;
        processingTimeField = new EditBox(f_96547_, this.f_96543_ / 2 - 100, y, 50, 20, Component.m_237113_(""));
        processingTimeField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.time"));
        processingTimeField.m_94199_(256);
        // A stored time of 0 or less shows as an empty field so the hint is visible. An empty
        // field stores 0 as the fallback.
        processingTimeField.m_94144_(recipeData.processingTime > 0 ? String.valueOf(recipeData.processingTime) : "");
        // Each text change is parsed straight into recipeData, and an empty or invalid entry
        // stores 0.
        processingTimeField.m_94151_(s -> recipeData.processingTime = parseInt(s, 0));
        m_142416_(processingTimeField);

        // The label is built from the current heatIndex, so after a rebuild or loadFromRecipe it
        // shows the stored choice.
        Button heatButton = Button.m_253074_(Component.m_237110_("gui.visual_recipe_edit_create.label.heat", Component.m_237115_("gui.visual_recipe_edit_create.heat." + HEAT_OPTIONS[heatIndex])), btn -> {
            // The choice cycles through the three options: 0 becomes 1, 1 becomes 2, and 2 wraps
            // to 0.
            heatIndex = (heatIndex + 1) % HEAT_OPTIONS.length;
            btn.m_93666_(Component.m_237110_("gui.visual_recipe_edit_create.label.heat", Component.m_237115_("gui.visual_recipe_edit_create.heat." + HEAT_OPTIONS[heatIndex])));
        }).m_252987_(this.f_96543_ / 2 - 40, y, 80, 20).m_253136_();
        m_142416_(heatButton);

        Button saveButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.save"), btn -> {
            // No heat is stored as an empty string, not as "none"; the other two options are
            // stored by name.
            recipeData.heatRequirement = heatIndex == 0 ? "" : HEAT_OPTIONS[heatIndex];
            // Text still sitting in the add rows is handed to the helpers before serializing, so
            // whatever they add is included in the packet.
            tryAddPendingItemInput(addItemField, addCountField, addItemInputIsTag, recipeData.itemInputs, MixingRecipeData.ItemInput::new);
            tryAddPendingItemOutput(addOutputItem, addOutputCount, addOutputChance, recipeData.itemOutputs, MixingRecipeData.ItemOutput::new);
            // The full data goes to the server as a JSON string; the screen stays open and nothing
            // is rebuilt here.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).m_252987_(this.f_96543_ / 2 - 50, y + 25, 100, 20).m_253136_();
        m_142416_(saveButton);
    }

    /**
     * Builds one editable item input row: the id field, count, Item/Tag toggle, browse and delete,
     * each 20 pixels tall at the given top-left position.
     */
    private void createItemInputRow(int x, int y, String item, int count, boolean isTag,
                                    Consumer<String> onItemChange, Consumer<Integer> onCountChange,
                                    Consumer<Boolean> onTagToggle, Runnable onDelete) {
        EditBox itemField = new EditBox(f_96547_, x, y, 70, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(onItemChange);
        m_142416_(itemField);

        EditBox countField = new EditBox(f_96547_, x + 75, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        // An unparsable count is reported as 1.
        countField.m_94151_(s -> onCountChange.accept(parseInt(s, 1)));
        m_142416_(countField);

        Button tagToggle = Button.m_253074_(Component.m_237113_(isTag ? "Tag" : "Item"), btn -> {
            // The toggle sends the opposite of the isTag value captured at build time, so a
            // rebuild must follow to capture the new value; without it a second click would send
            // the same value again.
            onTagToggle.accept(!isTag);
            m_232761_();
        }).m_252987_(x + 105, y, 20, 20).m_253136_();
        m_142416_(tagToggle);

        Button browse = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), btn -> {
            // The picker is chosen from the build-time isTag, which the rebuild after each toggle
            // keeps current.
            if (isTag) {
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, itemField::m_94144_));
            } else {
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())
                ));
            }
        }).m_252987_(x + 130, y, 15, 20).m_253136_();
        m_142416_(browse);

        Button del = Button.m_253074_(Component.m_237113_("X"), btn -> onDelete.run()).m_252987_(x + 150, y, 15, 20).m_253136_();
        m_142416_(del);
    }

    /**
     * Builds one fluid row whose controls start 22 pixels right of x, leaving the gap where the
     * bucket icon is drawn.
     */
    private void createFluidInputRow(int x, int y, String fluid, int amount,
                                     Consumer<String> onFluidChange, Consumer<Integer> onAmountChange,
                                     Runnable onDelete) {
        EditBox fluidField = new EditBox(f_96547_, x + 22, y, 70, 20, Component.m_237113_(fluid));
        fluidField.m_94199_(256);
        fluidField.m_94144_(fluid);
        fluidField.m_94151_(onFluidChange);
        m_142416_(fluidField);
        // The row's field is registered for an icon, and its text is read again on every frame, so
        // a changed id updates the icon at once.
        fluidInputIconFields.add(fluidField);

        EditBox amountField = new EditBox(f_96547_, x + 22 + 75, y, 30, 20, Component.m_237113_(""));
        amountField.m_94199_(256);
        amountField.m_94144_(String.valueOf(amount));
        // An unparsable amount is reported as 1000, the same fallback the add rows use.
        amountField.m_94151_(s -> onAmountChange.accept(parseInt(s, 1000)));
        m_142416_(amountField);

        Button browse = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), btn ->
                Minecraft.m_91087_().m_91152_(new FluidPickerScreen(this, fluidId ->
                        fluidField.m_94144_(fluidId.toString())
                ))
        ).m_252987_(x + 22 + 110, y, 15, 20).m_253136_();
        m_142416_(browse);

        Button del = Button.m_253074_(Component.m_237113_("X"), btn -> onDelete.run()).m_252987_(x + 22 + 130, y, 15, 20).m_253136_();
        m_142416_(del);
    }

    /**
     * Builds one item output row, which is like an input row but has a chance box in place of the
     * tag toggle.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> onItemChange, Consumer<Integer> onCountChange,
                                     Consumer<Float> onChanceChange, Runnable onDelete) {
        EditBox itemField = new EditBox(f_96547_, x, y, 70, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(onItemChange);
        m_142416_(itemField);

        EditBox countField = new EditBox(f_96547_, x + 75, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        countField.m_94151_(s -> onCountChange.accept(parseInt(s, 1)));
        m_142416_(countField);

        EditBox chanceField = new EditBox(f_96547_, x + 105, y, 25, 20, Component.m_237113_(""));
        chanceField.m_94199_(256);
        chanceField.m_94144_(String.valueOf(chance));
        // An unparsable chance is reported as 1.0.
        chanceField.m_94151_(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        m_142416_(chanceField);

        Button browse = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.browse"), btn ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())
                ))
        ).m_252987_(x + 135, y, 15, 20).m_253136_();
        m_142416_(browse);

        Button del = Button.m_253074_(Component.m_237113_("X"), btn -> onDelete.run()).m_252987_(x + 155, y, 15, 20).m_253136_();
        m_142416_(del);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        // The labels at y = 25 and y = 145 sit 15 pixels above the first rows of each section at
        // 40 and 160.
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.item_inputs"), 10, 25, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.fluid_inputs"), 10, 145, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.item_outputs"), rightCol, 25, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.fluid_outputs"), rightCol, 145, 0xAAAAAA);

        // The add fields are already in these lists and are also drawn on their own below, once
        // each is non-null.
        for (EditBox field : fluidInputIconFields) drawFluidIcon(guiGraphics, field);
        if (addFluidInputField != null) drawFluidIcon(guiGraphics, addFluidInputField);
        for (EditBox field : fluidOutputIconFields) drawFluidIcon(guiGraphics, field);
        if (addFluidOutputField != null) drawFluidIcon(guiGraphics, addFluidOutputField);
    }

    /**
     * Draws a bucket item for the fluid named in the field, placed 20 pixels left of it and level
     * with its top edge.
     */
    private void drawFluidIcon(GuiGraphics guiGraphics, EditBox field) {
        String fluidId = field.m_94155_().trim();
        // The method returns early with nothing drawn when the field is empty, when m_135820_
        // gives null, or when no fluid is registered under the id.
        if (fluidId.isEmpty()) return;
        ResourceLocation rl = ResourceLocation.m_135820_(fluidId);
        if (rl == null) return;
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(rl);
        if (fluid == null) return;
        ItemStack bucket = FluidUtil.getFilledBucket(new FluidStack(fluid, 1));
        // When the filled bucket stack reports m_41619_, Items.f_42447_ is drawn in its place, so
        // a registered fluid always gets some icon.
        if (bucket.m_41619_()) bucket = new ItemStack(Items.f_42447_);
        int x = field.m_252754_() - 20;
        int y = field.m_252907_();
        guiGraphics.m_280480_(bucket, x, y);
        guiGraphics.m_280370_(this.f_96547_, bucket, x, y);
    }

    protected void m_267719_() {
    }

    /**
     * Runs m_169413_ and then m_7856_, which builds every row again from recipeData; the add,
     * delete and toggle handlers rely on this to refresh captured indexes.
     */
    protected void m_232761_() {
        m_169413_();
        m_7856_();
    }

    /**
     * Replaces all four lists, the heat and the time with values from the recipe.
     */
    public void loadFromRecipe(ProcessingRecipe<?> recipe) {
        recipeData.itemInputs.clear();
        // Each ingredient keeps only the item of its first matching stack, with count 1; an
        // ingredient with no stacks is dropped.
        for (Ingredient ing : recipe.m_7527_()) {
            ItemStack[] stacks = ing.m_43908_();
            if (stacks.length > 0) {
                recipeData.itemInputs.add(new MixingRecipeData.ItemInput(
                        Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString(), 1
                ));
            }
        }
        recipeData.fluidInputs.clear();
        // Fluid inputs are read only when the recipe is a BasinRecipe; for any other recipe type
        // the list stays empty.
        if (recipe instanceof BasinRecipe basin) {
            for (FluidIngredient fluid : basin.getFluidIngredients()) {
                // Only the first matching fluid is kept; a fluid ingredient matching nothing is
                // skipped.
                if (fluid.getMatchingFluidStacks().isEmpty()) continue;
                FluidStack fs = fluid.getMatchingFluidStacks().get(0);
                recipeData.fluidInputs.add(new MixingRecipeData.FluidInput(
                        Objects.requireNonNull(ForgeRegistries.FLUIDS.getKey(fs.getFluid())).toString(), fluid.getRequiredAmount()
                ));
            }
        }
        // Each rollable result keeps its item id, stack count and chance.
        recipeData.itemOutputs.clear();
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.itemOutputs.add(new MixingRecipeData.ItemOutput(
                    Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(out.getStack().m_41720_())).toString(),
                    out.getStack().m_41613_(),
                    out.getChance()
            ));
        }
        recipeData.fluidOutputs.clear();
        // Each fluid result keeps its fluid id and amount.
        for (FluidStack fs : recipe.getFluidResults()) {
            recipeData.fluidOutputs.add(new MixingRecipeData.FluidOutput(
                    Objects.requireNonNull(ForgeRegistries.FLUIDS.getKey(fs.getFluid())).toString(),
                    fs.getAmount()
            ));
        }
        recipeData.heatRequirement = recipe.getRequiredHeat().serialize();
        // keep the heat button in sync with the loaded requirement
        heatIndex = 0;
        // The index is the position whose name equals the serialized heat, so "heated" gives 1; a
        // value that matches no option leaves it at 0.
        for (int i = 0; i < HEAT_OPTIONS.length; i++) {
            if (HEAT_OPTIONS[i].equals(recipeData.heatRequirement)) heatIndex = i;
        }
        recipeData.processingTime = recipe.getProcessingDuration();
        // While f_96541_ is null no rebuild happens; otherwise the widgets are created again to
        // show the loaded data.
        if (this.f_96541_ != null) m_232761_();
    }
}
