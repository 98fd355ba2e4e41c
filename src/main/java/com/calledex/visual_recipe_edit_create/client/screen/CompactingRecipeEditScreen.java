/*
 * Visual editor for a Create compacting recipe. Every row reads from and writes into one shared
 * CompactingRecipeData through callbacks bound to list indices. Any change to the structure (add,
 * delete, tag toggle) calls rebuildWidgets, which clears the screen and runs init again so that
 * each row and its index are recreated from the model. loadFromRecipe copies an existing recipe
 * into the model and rebuilds if the screen is already set up. The save button folds in the
 * typed-but-not-added item input and item output and sends the model as JSON text to the server.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.CompactingRecipeData;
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

@OnlyIn(Dist.CLIENT)
public class CompactingRecipeEditScreen extends BaseScreen {

    /**
     * Single model for the whole editor; it outlives every rebuild, so anything written here
     * survives while the widgets are thrown away and recreated.
     */
    private final CompactingRecipeData recipeData = new CompactingRecipeData();
    private final List<EditBox> fluidInputIconFields = new ArrayList<>(); // for icon updates
    private final List<EditBox> fluidOutputIconFields = new ArrayList<>();
    /**
     * Kept as a field so init can reload it from recipeData.processingTime on every rebuild.
     */
    private EditBox processingTimeField;

    /**
     * Mode of the pending item input row; being a field, it keeps its Tag/Item state across
     * rebuilds even though the pending text box is recreated empty.
     */
    private boolean addItemInputIsTag = false;
    private EditBox addFluidInputField;
    private EditBox addFluidOutputField;

    // heat requirement cycle: none, heated, superheated
    private int heatIndex = 0;
    /**
     * Index 0 is the no-heat case; the names double as the suffixes of the heat translation keys,
     * and at save time indices 1 and 2 are written as the heat requirement.
     */
    private static final String[] HEAT_OPTIONS = {"none", "heated", "superheated"};

    // x of the right column
    private int rightCol;

    public CompactingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.compacting"));
    }

    /**
     * Builds four sections: item and fluid inputs in the left column and item and fluid outputs in
     * the right column, each with existing rows followed by an add row, plus time, heat and save
     * at the bottom. Item sections start at y 40 and fluid sections at a fixed y 160, with 25 px
     * per row.
     */
    @Override
    protected void init() {
        super.init();

        int left = 10;
        // Set here rather than in the constructor because width is only known once the screen is
        // initialised; render reads it to place the output labels.
        rightCol = width / 2 + 10;
        int y = 40;

        // ---------- Item Inputs (left) ----------
        for (int i = 0; i < recipeData.itemInputs.size(); i++) {
            // The callbacks capture this index, so they stay correct only until the list changes;
            // every removal is therefore followed by a rebuild that renumbers the rows.
            final int index = i;
            CompactingRecipeData.ItemInput in = recipeData.itemInputs.get(i);
            createItemInputRow(left, y,
                    in.item, in.count, in.isTag,
                    text -> recipeData.itemInputs.get(index).item = text,
                    num -> recipeData.itemInputs.get(index).count = num,
                    tag -> recipeData.itemInputs.get(index).isTag = tag,
                    () -> {
                        recipeData.itemInputs.remove(index);
                        rebuildWidgets();
                    });
            y += 25;
        }

        // Add new item input
        EditBox addItemField = new EditBox(font, left, y, 70, 20, Component.literal(""));
        addItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addItemField.setMaxLength(256);
        addRenderableWidget(addItemField);

        EditBox addCountField = new EditBox(font, left + 75, y, 25, 20, Component.literal(""));
        addCountField.setHint(Component.literal("1"));
        addCountField.setMaxLength(256);
        addRenderableWidget(addCountField);

        // Flips only the pending row's mode and updates its label and hint in place; no rebuild is
        // needed because nothing in recipeData changes.
        Button addItemTagToggle = Button.builder(Component.literal(addItemInputIsTag ? "Tag" : "Item"), btn -> {
            addItemInputIsTag = !addItemInputIsTag;
            btn.setMessage(Component.literal(addItemInputIsTag ? "Tag" : "Item"));
            addItemField.setHint(Component.translatable(addItemInputIsTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        }).bounds(left + 105, y, 20, 20).build();
        addRenderableWidget(addItemTagToggle);

        // Tag mode hands the picker the field's setValue directly; item mode writes the picked
        // stack's registry id, for example minecraft:iron_ingot.
        Button addItemBrowse =
                Button.builder(
                        Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> {
                            if (addItemInputIsTag) {
                                Minecraft.getInstance().setScreen(new TagPickerScreen(this, addItemField::setValue));
                            } else {
                                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected ->
                                        addItemField.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString())));
                            }
                        })
                .bounds(left + 130, y, 15, 20)
                .build();
        addRenderableWidget(addItemBrowse);

        // tryAddPendingItemInput decides from the typed text whether a row is added; only a true
        // result resets the mode and rebuilds, so a rejected entry leaves the pending fields as
        // typed.
        Button addItemBtn =
                Button.builder(
                        Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
                            if (tryAddPendingItemInput(addItemField, addCountField, addItemInputIsTag,
                                    recipeData.itemInputs, CompactingRecipeData.ItemInput::new)) {
                                // Reset before the rebuild so the fresh pending row starts in Item
                                // mode.
                                addItemInputIsTag = false;
                                rebuildWidgets();
                            }
                        })
                .bounds(left + 150, y, 20, 20)
                .build();
        addRenderableWidget(addItemBtn);

        // ---------- Fluid Inputs (left) ----------
        y = 160;
        // Cleared here because each fluid row registers its field in this list during the loop
        // below; without this, fields from earlier builds would pile up and their icons would be
        // drawn again.
        fluidInputIconFields.clear();
        for (int i = 0; i < recipeData.fluidInputs.size(); i++) {
            final int index = i;
            CompactingRecipeData.FluidInput in = recipeData.fluidInputs.get(i);
            createFluidInputRow(left, y,
                    in.fluid, in.amount,
                    text -> recipeData.fluidInputs.get(index).fluid = text,
                    num -> recipeData.fluidInputs.get(index).amount = num,
                    () -> {
                        recipeData.fluidInputs.remove(index);
                        rebuildWidgets();
                    });
            y += 25;
        }

        // Add new fluid input
        addFluidInputField = new EditBox(font, left + 22, y, 70, 20, Component.literal(""));
        addFluidInputField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.fluid"));
        addFluidInputField.setMaxLength(256);
        addRenderableWidget(addFluidInputField);
        // Registered so render draws an icon beside the pending fluid as it is typed.
        fluidInputIconFields.add(addFluidInputField);

        EditBox addFluidAmountField = new EditBox(font, left + 22 + 75, y, 30, 20, Component.literal(""));
        addFluidAmountField.setHint(Component.literal("1000"));
        addFluidAmountField.setMaxLength(256);
        addRenderableWidget(addFluidAmountField);

        Button addFluidBrowse =
                Button.builder(
                                Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(
                                        new FluidPickerScreen(this, fluidId -> addFluidInputField.setValue(fluidId.toString()))))
                        .bounds(left + 22 + 110, y, 15, 20).build();
        addRenderableWidget(addFluidBrowse);

        Button addFluidBtn =
                Button.builder(
                        Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
                            String fluid = addFluidInputField.getValue().trim();
                            // parseInt gets 1000 as its default, matching the hint shown in the
                            // empty amount box.
                            int amount = parseInt(addFluidAmountField.getValue(), 1000);
                            // Only the syntax of the id is checked here, not whether the fluid is
                            // registered; a well-formed but unknown id is still added.
                            if (!fluid.isEmpty() && ResourceLocation.tryParse(fluid) != null) {
                                recipeData.fluidInputs.add(new CompactingRecipeData.FluidInput(fluid, amount));
                                rebuildWidgets();
                            }
                        })
                .bounds(left + 22 + 130, y, 20, 20)
                .build();
        addRenderableWidget(addFluidBtn);

        // ---------- Item Outputs (right) ----------
        y = 40;
        for (int i = 0; i < recipeData.itemOutputs.size(); i++) {
            final int index = i;
            CompactingRecipeData.ItemOutput out = recipeData.itemOutputs.get(i);
            createItemOutputRow(rightCol, y,
                    out.item, out.count, out.chance,
                    text -> recipeData.itemOutputs.get(index).item = text,
                    num -> recipeData.itemOutputs.get(index).count = num,
                    val -> recipeData.itemOutputs.get(index).chance = val,
                    () -> {
                        recipeData.itemOutputs.remove(index);
                        rebuildWidgets();
                    });
            y += 25;
        }

        EditBox addOutputItemField = new EditBox(font, rightCol, y, 70, 20, Component.literal(""));
        addOutputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.setMaxLength(256);
        addRenderableWidget(addOutputItemField);

        EditBox addOutputCountField = new EditBox(font, rightCol + 75, y, 25, 20, Component.literal(""));
        addOutputCountField.setHint(Component.literal("1"));
        addOutputCountField.setMaxLength(256);
        addRenderableWidget(addOutputCountField);

        // Chance is typed as text; the 1.0 hint matches the default that parseFloat is given for
        // existing rows.
        EditBox addOutputChanceField = new EditBox(font, rightCol + 105, y, 25, 20, Component.literal(""));
        addOutputChanceField.setHint(Component.literal("1.0"));
        addOutputChanceField.setMaxLength(256);
        addRenderableWidget(addOutputChanceField);

        Button addOutputBrowse =
                Button.builder(
                                Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(
                                        new ItemPickerScreen(this, selected ->
                                                addOutputItemField.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString()))))
                        .bounds(rightCol + 135, y, 15, 20).build();
        addRenderableWidget(addOutputBrowse);

        Button addOutputBtn =
                Button.builder(
                        Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
                            // Same contract as the item input add: rebuild only when
                            // tryAddPendingItemOutput reports that a row was added.
                            if (tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                                    recipeData.itemOutputs, CompactingRecipeData.ItemOutput::new)) {
                                rebuildWidgets();
                            }
                        })
                .bounds(rightCol + 155, y, 20, 20)
                .build();
        addRenderableWidget(addOutputBtn);

        // ---------- Fluid Outputs (right) ----------
        y = 160;
        // Output rows are built with createFluidInputRow, which registers their fields in
        // fluidInputIconFields; this list ends up holding only the pending output field added
        // below.
        fluidOutputIconFields.clear();
        for (int i = 0; i < recipeData.fluidOutputs.size(); i++) {
            final int index = i;
            CompactingRecipeData.FluidOutput out = recipeData.fluidOutputs.get(i);
            // Shares the input row layout; only the callbacks differ, and they point into
            // fluidOutputs.
            createFluidInputRow(rightCol, y,
                    out.fluid, out.amount,
                    text -> recipeData.fluidOutputs.get(index).fluid = text,
                    num -> recipeData.fluidOutputs.get(index).amount = num,
                    () -> {
                        recipeData.fluidOutputs.remove(index);
                        rebuildWidgets();
                    });
            y += 25;
        }

        // Same 22 px icon offset as the fluid input add row.
        addFluidOutputField = new EditBox(font, rightCol + 22, y, 70, 20, Component.literal(""));
        addFluidOutputField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.fluid"));
        addFluidOutputField.setMaxLength(256);
        addRenderableWidget(addFluidOutputField);
        fluidOutputIconFields.add(addFluidOutputField);

        EditBox addFluidOutputAmountField = new EditBox(font, rightCol + 22 + 75, y, 30, 20, Component.literal(""));
        addFluidOutputAmountField.setHint(Component.literal("1000"));
        addFluidOutputAmountField.setMaxLength(256);
        addRenderableWidget(addFluidOutputAmountField);

        Button addOutFluidBrowse =
                Button.builder(
                                Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(
                                        new FluidPickerScreen(this, fluidId -> addFluidOutputField.setValue(fluidId.toString()))))
                        .bounds(rightCol + 22 + 110, y, 15, 20).build();
        addRenderableWidget(addOutFluidBrowse);

        Button addOutFluidBtn =
                Button.builder(
                        Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
                            String fluid = addFluidOutputField.getValue().trim();
                            int amount = parseInt(addFluidOutputAmountField.getValue(), 1000);
                            if (!fluid.isEmpty() && ResourceLocation.tryParse(fluid) != null) {
                                recipeData.fluidOutputs.add(new CompactingRecipeData.FluidOutput(fluid, amount));
                                rebuildWidgets();
                            }
                        })
                .bounds(rightCol + 22 + 130, y, 20, 20)
                .build();
        addRenderableWidget(addOutFluidBtn);

        // ---------- Processing time & heat (bottom center) ----------
        y = height - 60;
        // Placed 60 px above the bottom edge, left of centre, with the heat button beside it and
        // save 25 px lower.
        processingTimeField = new EditBox(font, width / 2 - 100, y, 50, 20, Component.literal(""));
        processingTimeField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.time"));
        processingTimeField.setMaxLength(256);
        // A time of zero or less is shown as an empty box so the hint is visible.
        processingTimeField.setValue(recipeData.processingTime > 0 ? String.valueOf(recipeData.processingTime) : "");
        // Empty or unparsable text stores 0 through the default passed to parseInt.
        processingTimeField.setResponder(s -> recipeData.processingTime = parseInt(s, 0));
        addRenderableWidget(processingTimeField);

        // Heat requirement toggle button
        Button heatButton =
                Button.builder(
                        Component.translatable("gui.visual_recipe_edit_create.label.heat", Component.translatable("gui.visual_recipe_edit_create.heat." + HEAT_OPTIONS[heatIndex])), btn -> {
                            // Cycles 0 to 1 to 2 and back to 0; for example index 2 gives (2 + 1)
                            // % 3 = 0.
                            heatIndex = (heatIndex + 1) % HEAT_OPTIONS.length;
                            btn.setMessage(Component.translatable("gui.visual_recipe_edit_create.label.heat", Component.translatable("gui.visual_recipe_edit_create.heat." + HEAT_OPTIONS[heatIndex])));
                        })
                .bounds(width / 2 - 40, y, 80, 20)
                .build();
        addRenderableWidget(heatButton);

        // Save button
        Button saveButton =
                Button.builder(
                                Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
                            // Index 0 is saved as an empty string instead of the word none; the
                            // other two save their option name.
                            recipeData.heatRequirement = (heatIndex == 0) ? "" : HEAT_OPTIONS[heatIndex];

                            // Picks up an item input or item output the user typed but never
                            // confirmed with the add button; the results are ignored, so a
                            // rejected pending entry is silently left out. Pending fluid fields
                            // are not read here.
                            tryAddPendingItemInput(addItemField, addCountField, addItemInputIsTag,
                                    recipeData.itemInputs, CompactingRecipeData.ItemInput::new);
                            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                                    recipeData.itemOutputs, CompactingRecipeData.ItemOutput::new);

                            // The whole model goes to the server as one JSON string; no rebuild
                            // follows, so rows folded in above do not show until the next rebuild.
                            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
                        })
                .bounds(width / 2 - 50, y + 25, 100, 20)
                .build();
        addRenderableWidget(saveButton);
    }

    // ---------- Helper to create a full item input row (with tag toggle) ----------
    private void createItemInputRow(int x, int y,
                                    String item, int count, boolean isTag,
                                    Consumer<String> onItemChange,
                                    Consumer<Integer> onCountChange,
                                    Consumer<Boolean> onTagToggle,
                                    Runnable onDelete) {
        // setMaxLength comes before setValue because EditBox cuts text to its limit, and the
        // default limit is shorter than long ids or tags; the responder is attached after setValue
        // so that filling in the stored value does not write back into the model.
        EditBox itemField = new EditBox(font, x, y, 70, 20, Component.literal(item));
        itemField.setMaxLength(256);
        itemField.setValue(item);
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);

        EditBox countField = new EditBox(font, x + 75, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        // Unparsable or empty text stores a count of 1, the default passed to parseInt.
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        addRenderableWidget(countField);

        // Tag toggle button
        Button tagToggle =
                Button.builder(
                                Component.literal(isTag ? "Tag" : "Item"), btn -> {
                                    // isTag is the value captured when the row was built, so the
                                    // rebuild is what refreshes both the label and the value the
                                    // next click will flip.
                                    onTagToggle.accept(!isTag);
                                    rebuildWidgets();
                                })
                        .bounds(x + 105, y, 20, 20).build();
        addRenderableWidget(tagToggle);

        Button browse =
                Button.builder(
                                Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> {
                                    // Decided by the row's mode at build time. setValue on the
                                    // field fires its responder, so a picked value reaches
                                    // recipeData without a further callback.
                                    if (isTag) {
                                        Minecraft.getInstance().setScreen(
                                                new TagPickerScreen(this, itemField::setValue));
                                    } else {
                                        Minecraft.getInstance().setScreen(
                                                new ItemPickerScreen(this, selected ->
                                                        itemField.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString())));
                                    }
                                })
                        .bounds(x + 130, y, 15, 20).build();
        addRenderableWidget(browse);

        Button delete =
                Button.builder(
                                Component.literal("X"), btn -> onDelete.run())
                        .bounds(x + 150, y, 15, 20).build();
        addRenderableWidget(delete);
    }

    // ---------- Helper for fluid input/output rows ----------
    private void createFluidInputRow(int x, int y,
                                     String fluid, int amount,
                                     Consumer<String> onFluidChange,
                                     Consumer<Integer> onAmountChange,
                                     Runnable onDelete) {
        // Width left free at the row start for the bucket icon; drawFluidIcon draws at field x
        // minus 20.
        int iconSpace = 22;
        EditBox fluidField = new EditBox(font, x + iconSpace, y, 70, 20, Component.literal(fluid));
        fluidField.setMaxLength(256);
        fluidField.setValue(fluid);
        fluidField.setResponder(onFluidChange);
        addRenderableWidget(fluidField);
        // Every row made here, input or output, is added to fluidInputIconFields, which is how
        // render finds it for its icon.
        fluidInputIconFields.add(fluidField);

        EditBox amountField = new EditBox(font, x + iconSpace + 75, y, 30, 20, Component.literal(""));
        amountField.setMaxLength(256);
        amountField.setValue(String.valueOf(amount));
        // Unparsable or empty amounts store 1000, the default passed to parseInt.
        amountField.setResponder(s -> onAmountChange.accept(parseInt(s, 1000)));
        addRenderableWidget(amountField);

        Button browse =
                Button.builder(
                                Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(
                                        new FluidPickerScreen(this, fluidId -> fluidField.setValue(fluidId.toString()))))
                        .bounds(x + iconSpace + 110, y, 15, 20).build();
        addRenderableWidget(browse);

        Button delete =
                Button.builder(
                                Component.literal("X"), btn -> onDelete.run())
                        .bounds(x + iconSpace + 130, y, 15, 20).build();
        addRenderableWidget(delete);
    }

    // ---------- Helper for item output rows (with chance) ----------
    private void createItemOutputRow(int x, int y,
                                     String item, int count, float chance,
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
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        addRenderableWidget(countField);

        EditBox chanceField = new EditBox(font, x + 105, y, 25, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        chanceField.setValue(String.valueOf(chance));
        // Unparsable chances store 1.0 through the default passed to parseFloat; this code does
        // not limit the range.
        chanceField.setResponder(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        addRenderableWidget(chanceField);

        Button browse =
                Button.builder(
                                Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> Minecraft.getInstance().setScreen(
                                        new ItemPickerScreen(this, selected ->
                                                itemField.setValue(BuiltInRegistries.ITEM.getKey(selected.getItem()).toString()))))
                        .bounds(x + 135, y, 15, 20).build();
        addRenderableWidget(browse);

        Button delete =
                Button.builder(
                                Component.literal("X"), btn -> onDelete.run())
                        .bounds(x + 155, y, 15, 20).build();
        addRenderableWidget(delete);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, so the labels and icons below are painted on top of them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 10, 0xFFFFFF);

        // Labels
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.item_inputs"), 10, 25, 0xAAAAAA);
        // The label y values of 25 and 145 sit 15 px above the first rows at 40 and 160.
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.fluid_inputs"), 10, 145, 0xAAAAAA);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.item_outputs"), rightCol, 25, 0xAAAAAA);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.fluid_outputs"), rightCol, 145, 0xAAAAAA);

        // Draw fluid icons for each fluid field
        for (EditBox field : fluidInputIconFields) {
            // Icons are drawn from the current text on every frame, so they follow edits without
            // any change callback.
            drawFluidIcon(guiGraphics, field);
        }
        // The null checks cover frames drawn before init has created the pending fields.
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
     * Nothing is drawn while the text is empty or is not a valid resource location.
     */
    private void drawFluidIcon(GuiGraphics guiGraphics, EditBox field) {
        String fluidId = field.getValue().trim();
        if (fluidId.isEmpty()) return;
        ResourceLocation rl = ResourceLocation.tryParse(fluidId);
        if (rl == null) return;
        // The registry lookup turns the parsed id into a Fluid; the null check guards the case
        // where no fluid is returned.
        Fluid fluid = BuiltInRegistries.FLUID.get(rl);
        if (fluid == null) return;

        // Amount 1 is enough for the bucket lookup. A fluid with no filled bucket gives an empty
        // stack, so a water bucket is shown instead.
        ItemStack bucket = FluidUtil.getFilledBucket(new FluidStack(fluid, 1));
        if (bucket.isEmpty()) bucket = new ItemStack(Items.WATER_BUCKET); // fallback
        // 20 px left of the field, inside the 22 px gap that the fluid rows leave.
        int x = field.getX() - 20;
        int y = field.getY();
        guiGraphics.renderItem(bucket, x, y);
        guiGraphics.renderItemDecorations(font, bucket, x, y);
    }

    /**
     * Being a no-op, it leaves existing widgets and their text in place instead of running init
     * again, which would recreate the pending add fields empty.
     */
    @Override
    protected void repositionElements() {
        // widgets are positioned in init, so nothing here
    }

    @Override
    protected void rebuildWidgets() {
        // Clearing first matters because init only adds widgets; without it, each rebuild would
        // stack a second copy of every row.
        clearWidgets();
        init();
    }

    /**
     * Replaces every list in the model with the recipe's contents, then syncs the heat index and
     * processing time.
     */
    public void loadFromRecipe(ProcessingRecipe<?, ?> recipe) {
        recipeData.itemInputs.clear();
        // Each ingredient becomes one row holding its tag or else the first item id it matches,
        // with count 1. A multi-item ingredient loads as that one item, and an ingredient matching
        // nothing is dropped.
        for (Ingredient ing : recipe.getIngredients()) {
            ItemStack[] stacks = ing.getItems();
            String tag = tagOf(ing);
            // A tag ingredient is also dropped when it resolves to no items, because the check
            // runs before the tag is used.
            if (stacks.length > 0) {
                recipeData.itemInputs.add(new CompactingRecipeData.ItemInput(
                        tag != null ? tag : BuiltInRegistries.ITEM.getKey(stacks[0].getItem()).toString(), 1, tag != null));
            }
        }

        recipeData.fluidInputs.clear();
        // Fluid ingredients come only from basin recipes; for any other recipe the fluid inputs
        // stay empty after the clear above.
        if (recipe instanceof BasinRecipe basin) {
            for (SizedFluidIngredient fluidIngredient : basin.getFluidIngredients()) {
                // Only the first fluid the ingredient lists is kept, paired with the ingredient's
                // amount. An ingredient matching no fluid is dropped, as for items.
                FluidStack[] fluids = fluidIngredient.ingredient().getStacks();
                if (fluids.length == 0) continue;
                FluidStack fs = fluids[0];
                recipeData.fluidInputs.add(new CompactingRecipeData.FluidInput(
                        BuiltInRegistries.FLUID.getKey(fs.getFluid()).toString(), fluidIngredient.amount()));
            }
        }

        recipeData.itemOutputs.clear();
        // Each rollable result keeps its stack count and chance; for example a stack of 2 at
        // chance 0.5 becomes a row with count 2 and chance 0.5.
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.itemOutputs.add(new CompactingRecipeData.ItemOutput(
                    BuiltInRegistries.ITEM.getKey(out.getStack().getItem()).toString(),
                    out.getStack().getCount(), out.getChance()));
        }

        recipeData.fluidOutputs.clear();
        // Each fluid result becomes an output row with its id and amount.
        for (FluidStack fs : recipe.getFluidResults()) {
            recipeData.fluidOutputs.add(new CompactingRecipeData.FluidOutput(
                    BuiltInRegistries.FLUID.getKey(fs.getFluid()).toString(), fs.getAmount()));
        }

        // The serialized name is matched against HEAT_OPTIONS below; a name not in the array
        // leaves heatIndex at 0.
        recipeData.heatRequirement = recipe.getRequiredHeat().getSerializedName();
        // sync the heat button with the loaded requirement
        heatIndex = 0;
        // There is no break, but the names differ, so at most one index matches.
        for (int i = 0; i < HEAT_OPTIONS.length; i++) {
            if (HEAT_OPTIONS[i].equals(recipeData.heatRequirement)) {
                heatIndex = i;
            }
        }
        recipeData.processingTime = recipe.getProcessingDuration();

        // minecraft is set only once the screen has been initialised; before that there are no
        // widgets to refresh, and the first init builds them from the loaded model.
        if (minecraft != null) {
            rebuildWidgets();
        }
    }
}
