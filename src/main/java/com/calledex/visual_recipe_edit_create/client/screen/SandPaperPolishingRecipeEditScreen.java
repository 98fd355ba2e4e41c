/*
 * Editor for a sandpaper polishing recipe with one input, either an item or a tag, and one output
 * item with a count. Each field's responder writes straight into recipeData, and init reads
 * recipeData back to fill the fields, so the widgets can be rebuilt at any time without losing
 * input. The browse buttons open item or tag pickers that fill a field. Save serializes recipeData
 * to JSON and sends it to the server as a string, and the editor stays open. loadFromRecipe fills
 * recipeData from an existing processing recipe and rebuilds the widgets if the screen is already
 * showing.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.SandPaperPolishingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.Objects;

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

@OnlyIn(Dist.CLIENT)
public class SandPaperPolishingRecipeEditScreen extends BaseScreen {

    /**
     * Created with the screen and kept across rebuilds; it is the only place the entered values
     * live.
     */
    private final SandPaperPolishingRecipeData recipeData = new SandPaperPolishingRecipeData();
    private EditBox inputField;
    private EditBox outputField;

    public SandPaperPolishingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.sandpaper_polishing"));
    }

    @Override
    protected void init() {
        super.init();

        // The form is laid out against the screen center. The input row is at y 40 and the output
        // row at y 70, with labels drawn above them at 25 and 55.
        int leftX = width / 2 - 100;
        int y = 40;

        // Input item or tag field
        inputField = new EditBox(font, leftX, y, 100, 20, Component.literal(recipeData.inputItem));
        // The input box is 100 wide, followed by the toggle at +105 and browse at +130, each 20
        // wide, which leaves a 5-pixel gap between controls.
        inputField.setMaxLength(256);
        inputField.setValue(recipeData.inputItem);
        // The hint is chosen from the mode at build time; the toggle updates it afterwards.
        inputField.setHint(Component.translatable(recipeData.inputIsTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        // Values are trimmed before they are stored, so stray spaces never reach the saved JSON.
        inputField.setResponder(s -> recipeData.inputItem = s.trim());
        addRenderableWidget(inputField);

        // Input mode toggle
        Button inputModeToggle = Button.builder(Component.literal(
                recipeData.inputIsTag ? "Tag" : "Item"), btn -> {
            // Only the mode flag, label and hint change; the typed text stays as it is and is read
            // as a tag or an item id depending on the flag.
            recipeData.inputIsTag = !recipeData.inputIsTag;
            btn.setMessage(Component.literal(recipeData.inputIsTag ? "Tag" : "Item"));
            inputField.setHint(Component.translatable(recipeData.inputIsTag
                    ? "gui.visual_recipe_edit_create.hint.tag"
                    : "gui.visual_recipe_edit_create.hint.item"));
        }).bounds(leftX + 105, y, 20, 20).build();
        addRenderableWidget(inputModeToggle);

        // Input browse
        Button inputBrowse = Button.builder(Component.literal("..."), btn -> {
            // The mode is checked when clicked, so the picker always matches the current toggle
            // state.
            if (recipeData.inputIsTag) {
                Minecraft.getInstance().setScreen(new TagPickerScreen(this, tagId -> {
                    inputField.setValue(tagId);
                }));
            } else {
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> {
                    // setValue fires the responder, so the picked id, such as
                    // "minecraft:iron_ingot", is stored in recipeData as well as shown in the box.
                    inputField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(selected.getItem())).toString());
                }));
            }
        }).bounds(leftX + 130, y, 20, 20).build();
        addRenderableWidget(inputBrowse);

        // Moves down 30 pixels to the output row.
        y += 30;

        // Output item field + count
        outputField = new EditBox(font, leftX, y, 80, 20, Component.literal(recipeData.outputItem));
        outputField.setMaxLength(256);
        outputField.setValue(recipeData.outputItem);
        outputField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        outputField.setResponder(s -> recipeData.outputItem = s.trim());
        addRenderableWidget(outputField);

        // The count box reads its start value from recipeData and writes back each edit; parseInt
        // is given 1 as its second argument.
        EditBox outputCountField = new EditBox(font, leftX + 85, y, 30, 20, Component.literal(""));
        outputCountField.setMaxLength(256);
        outputCountField.setValue(String.valueOf(recipeData.outputCount));
        outputCountField.setResponder(s -> recipeData.outputCount = parseInt(s, 1));
        addRenderableWidget(outputCountField);

        // Output always picks an item, never a tag, and fills the box through setValue so the
        // responder stores the id.
        Button outputBrowse = Button.builder(Component.literal("..."), btn -> {
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> {
                outputField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(selected.getItem())).toString());
            }));
        }).bounds(leftX + 120, y, 20, 20).build();
        addRenderableWidget(outputBrowse);

        // Save button at the bottom
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
            // Sends the current recipeData as a JSON string; nothing is checked here before
            // sending.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).bounds(width / 2 - 50, height - 30, 100, 20).build();
        addRenderableWidget(saveButton);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawCenteredString(font, title, width / 2, 10, 0xFFFFFF);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.input"), width / 2 - 100, 25, 0xAAAAAA);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.output"), width / 2 - 100, 55, 0xAAAAAA);
    }

    /**
     * Every field writes recipeData as it is typed or picked, so a rebuild at the new size (after a
     * resize, or on return from a picker) keeps what was entered.
     */
    @Override
    protected void repositionElements() {
        rebuildWidgets();
    }

    // --- Loading an existing recipe for editing ---

    @Override
    protected void rebuildWidgets() {
        // Clears every widget and runs init again, which rebuilds them from recipeData.
        clearWidgets();
        init();
    }

    /**
     * Copies only the first ingredient and the first rollable output; a tag ingredient comes back
     * as its tag with the mode set to Tag.
     */
    public void loadFromRecipe(ProcessingRecipe<?, ?> recipe) {
        // A recipe with no ingredients leaves the input and its mode unchanged.
        if (!recipe.getIngredients().isEmpty()) {
            Ingredient ing = recipe.getIngredients().getFirst();
            ItemStack[] stacks = ing.getItems();
            String tag = tagOf(ing);
            // The input is set only when the ingredient resolves to at least one stack, even when
            // a tag is present. If so, a non-null tag wins; otherwise the first stack's item id is
            // used.
            if (stacks.length > 0) {
                recipeData.inputItem = tag != null ? tag : Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stacks[0].getItem())).toString();
                recipeData.inputIsTag = tag != null;
            }
        }
        if (!recipe.getRollableResults().isEmpty()) {
            ProcessingOutput out = recipe.getRollableResults().getFirst();
            recipeData.outputItem = Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(out.getStack().getItem())).toString();
            // The count comes from the first output's stack; any chance on that output is not
            // copied.
            recipeData.outputCount = out.getStack().getCount();
        }
        // minecraft is still null before the screen is first shown, and in that case init will
        // read the loaded values when it opens, so no rebuild is needed.
        if (minecraft != null) {
            rebuildWidgets();
        }
    }
}
