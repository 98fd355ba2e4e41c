/*
 * Builds a client screen for editing a deployer item-application recipe and sends it to the server
 * as JSON. Every field, toggle and checkbox writes straight into one DeployingRecipeData, and init
 * lays out all widgets from that object. Because of this, rebuildWidgets (clear, then init) can
 * redraw the current state after outputs are added or removed or a recipe is loaded. Pickers get
 * this screen and a callback that sets a field's value, and that field's responder then updates
 * the data. loadFromRecipe fills the data from an existing recipe, and Save serialises it into a
 * C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.DeployingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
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
public class DeployingRecipeEditScreen extends BaseScreen {

    /**
     * This object holds all the state the screen edits. It outlives widget rebuilds, so anything
     * already entered is kept when init runs again.
     */
    private final DeployingRecipeData recipeData = new DeployingRecipeData();

    private EditBox inputField, toolField;

    public DeployingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.deploying"));
    }

    @Override
    protected void init() {
        super.init();

        // Widgets are placed relative to the horizontal centre. At width 400 the left column
        // starts at x 50, and rows grow downward from y 35.
        int leftCol = this.width / 2 - 150;
        int y = 35;

        inputField = new EditBox(this.font, leftCol, y, 80, 20, Component.literal(recipeData.inputItem));
        inputField.setMaxLength(256);
        // The value is set before the responder is attached, so filling the box from recipeData
        // does not call the responder.
        inputField.setValue(recipeData.inputItem);
        inputField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        // The text is trimmed on every change, so the data never holds surrounding spaces even
        // while the box still shows them.
        inputField.setResponder(s -> recipeData.inputItem = s.trim());
        this.addRenderableWidget(inputField);

        // Setting the box value from the chosen item's registry id fires the responder above,
        // which is how a pick reaches recipeData. requireNonNull throws rather than letting a null
        // id through.
        Button inputBrowse = Button.builder(Component.literal("..."), btn ->
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item ->
                inputField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(item.getItem())).toString())
            ))
        ).bounds(leftCol + 85, y, 20, 20).build();
        this.addRenderableWidget(inputBrowse);

        y += 25;

        toolField = new EditBox(this.font, leftCol, y, 80, 20, Component.literal(recipeData.toolItem));
        toolField.setMaxLength(256);
        toolField.setValue(recipeData.toolItem);
        toolField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item_or_tag"));
        // The text is trimmed the same way as the input box. Whether it means an item or a tag is
        // decided by toolIsTag, not by the text.
        toolField.setResponder(s -> recipeData.toolItem = s.trim());
        this.addRenderableWidget(toolField);

        // Toggles whether the held item field is read as an item id or a tag id
        Button toolModeButton = Button.builder(
                Component.literal(recipeData.toolIsTag ? "Tag" : "Item"),
                btn -> {
            // Only the flag and the label change; any text already in the tool box is left as it
            // is.
            recipeData.toolIsTag = !recipeData.toolIsTag;
            btn.setMessage(Component.literal(recipeData.toolIsTag ? "Tag" : "Item"));
        }).bounds(leftCol + 85, y, 30, 20).build();
        this.addRenderableWidget(toolModeButton);

        Button toolBrowse = Button.builder(Component.literal("..."), btn -> {
            // The mode is read when the button is clicked, so the picker always matches the
            // current toggle. A tag arrives as the string the tag picker returns, and an item
            // arrives as its registry id.
            if (recipeData.toolIsTag) {
                Minecraft.getInstance().setScreen(new TagPickerScreen(this, toolField::setValue));
            } else {
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item ->
                    toolField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(item.getItem())).toString())
                ));
            }
        }).bounds(leftCol + 120, y, 20, 20).build();
        this.addRenderableWidget(toolBrowse);

        // Output rows start at y 90 and take 25 pixels each. With two outputs, the rows sit at 90
        // and 115 and the pending add row at 140.
        y += 30;
        for (int i = 0; i < recipeData.outputs.size(); i++) {
            // Each callback looks its output up by this position at the time it runs, not by
            // object.
            final int index = i;
            DeployingRecipeData.ItemOutput out = recipeData.outputs.get(i);
            // Deleting removes by position and then rebuilds, so every surviving row is recreated
            // with fresh indices. For example, deleting index 1 of three outputs leaves two, which
            // are redrawn as rows 0 and 1, and no lambda still refers to index 2.
            createItemOutputRow(leftCol, y, out.item, out.count, out.chance,
                s -> recipeData.outputs.get(index).item = s,
                c -> recipeData.outputs.get(index).count = c,
                ch -> recipeData.outputs.get(index).chance = ch,
                () -> { recipeData.outputs.remove(index); rebuildWidgets(); });
            y += 25;
        }
        // The pending add row is not bound to recipeData. Its text only becomes an output when
        // tryAddPendingItemOutput accepts it.
        EditBox addOutputItemField = new EditBox(this.font, leftCol, y, 80, 20, Component.literal(""));
        addOutputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.setMaxLength(256);
        this.addRenderableWidget(addOutputItemField);

        EditBox addOutputCountField = new EditBox(this.font, leftCol + 85, y, 25, 20, Component.literal(""));
        addOutputCountField.setHint(Component.literal("1"));
        addOutputCountField.setMaxLength(256);
        this.addRenderableWidget(addOutputCountField);

        EditBox addOutputChanceField = new EditBox(this.font, leftCol + 115, y, 35, 20, Component.literal(""));
        addOutputChanceField.setHint(Component.literal("1.0"));
        addOutputChanceField.setMaxLength(256);
        this.addRenderableWidget(addOutputChanceField);

        Button addBrowse = Button.builder(Component.literal("..."), btn ->
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item ->
                        addOutputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(item.getItem())).toString())
                ))).bounds(leftCol + 155, y, 20, 20).build();
        this.addRenderableWidget(addBrowse);

        // A rebuild follows only a successful add, so rejected input stays in the boxes. After the
        // rebuild, the new output shows as a bound row above a newly created, empty add row.
        Button addOutputButton = Button.builder(Component.literal("+"), btn -> {
            if (tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                    recipeData.outputs, DeployingRecipeData.ItemOutput::new)) {
                rebuildWidgets();
            }
        }).bounds(leftCol + 180, y, 20, 20).build();
        this.addRenderableWidget(addOutputButton);

        // The checkbox sits one row below the add row; with two outputs that is y 165.
        y += 25;

        Checkbox keepHeldItemCheckbox = Checkbox.builder(
                Component.translatable("gui.visual_recipe_edit_create.keep_held_item"), this.font)
                .selected(recipeData.keepHeldItem)
                .onValueChange((cb, v) -> recipeData.keepHeldItem = v)
                .pos(leftCol, y)
                .build();
        this.addRenderableWidget(keepHeldItemCheckbox);

        // Saving also commits any output still typed into the pending row
        Button saveButton = Button.builder(
                Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                    recipeData.outputs, DeployingRecipeData.ItemOutput::new);
            // Serialised after the pending commit, so an output that was typed but not yet added
            // is still sent. The commit empties the pending row, so a second Save does not add it
            // again.
            String json = recipeData.toJson().toString();
            // Only the serialised JSON is sent. Nothing here waits for a reply or closes the
            // screen.
            ModPackets.sendToServer(new C2SSaveRecipePacket(json));
        }).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build();
        this.addRenderableWidget(saveButton);
    }

    /**
     * Builds one bound output row. Each box passes its value through its own consumer, so the
     * caller decides which list entry is written. Unlike the main fields, the item text is passed
     * on untrimmed.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> onItemChange,
                                     Consumer<Integer> onCountChange,
                                     Consumer<Float> onChanceChange,
                                     Runnable onDelete) {
        EditBox itemField = new EditBox(this.font, x, y, 80, 20, Component.literal(item));
        itemField.setMaxLength(256);
        itemField.setValue(item);
        itemField.setResponder(onItemChange);
        this.addRenderableWidget(itemField);

        EditBox countField = new EditBox(this.font, x + 85, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        // The count is whatever parseInt returns for the text with 1 as its default argument. The
        // chance below works the same way with 1.0.
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        this.addRenderableWidget(countField);

        EditBox chanceField = new EditBox(this.font, x + 115, y, 35, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        chanceField.setValue(String.valueOf(chance));
        chanceField.setResponder(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        this.addRenderableWidget(chanceField);

        Button browseBtn = Button.builder(Component.literal("..."), btn ->
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected ->
                        itemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(selected.getItem())).toString())
                ))
        ).bounds(x + 155, y, 20, 20).build();
        this.addRenderableWidget(browseBtn);

        Button deleteBtn = Button.builder(Component.literal("X"), btn -> onDelete.run())
                .bounds(x + 180, y, 20, 20).build();
        this.addRenderableWidget(deleteBtn);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Labels are drawn at fixed y values that match the rows laid out in init, so moving a row
        // there means moving its label here too.
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);

        int leftCol = this.width / 2 - 150;

        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.processed_item"), leftCol, 20, 0xAAAAAA);
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.held_item"), leftCol, 58, 0xAAAAAA);
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.outputs"), leftCol, 90, 0xAAAAAA);
    }

    /**
     * Left empty, so a window resize does not rebuild this screen; widgets keep the positions from
     * the last init.
     */
    @Override
    protected void repositionElements() {}

    protected void rebuildWidgets() {
        // Clearing first is needed because init only adds widgets, so calling init alone would
        // stack duplicates.
        this.clearWidgets();
        this.init();
    }

    /**
     * Copies a recipe into recipeData. The processed item loads as its first matching item, and
     * the tool as its tag, with toolIsTag set, or else as its first matching item. An ingredient
     * with no items leaves the previous id in place.
     */
    public void loadFromRecipe(ItemApplicationRecipe recipe) {
        Ingredient processedIngredient = recipe.getProcessedItem();
        ItemStack[] processedStacks = processedIngredient.getItems();
        if (processedStacks.length > 0) {
            recipeData.inputItem = BuiltInRegistries.ITEM.getKey(processedStacks[0].getItem()).toString();
        }

        Ingredient toolIngredient = recipe.getRequiredHeldItem();
        String toolTag = tagOf(toolIngredient);
        // The flag is set even when the tool ingredient has no items. In that case toolItem keeps
        // its old text under the newly chosen mode.
        recipeData.toolIsTag = toolTag != null;
        ItemStack[] toolStacks = toolIngredient.getItems();
        if (toolStacks.length > 0) {
            recipeData.toolItem = toolTag != null ? toolTag : BuiltInRegistries.ITEM.getKey(toolStacks[0].getItem()).toString();
        }

        // Cleared first so loading replaces, rather than appends to, the outputs already present.
        // Each rolled output becomes one entry with its item id, count and chance.
        recipeData.outputs.clear();
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.outputs.add(new DeployingRecipeData.ItemOutput(
                BuiltInRegistries.ITEM.getKey(out.getStack().getItem()).toString(),
                out.getStack().getCount(),
                out.getChance()
            ));
        }

        recipeData.keepHeldItem = recipe.shouldKeepHeldItem();

        // minecraft is null until the screen has been initialised. Loading before the screen opens
        // only fills recipeData, and the first init then draws it.
        if (this.minecraft != null) {
            rebuildWidgets();
        }
    }
}
