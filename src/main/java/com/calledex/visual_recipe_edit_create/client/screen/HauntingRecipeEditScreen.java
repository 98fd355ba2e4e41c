/*
 * Provides a client-side editor for a haunting recipe, in which one HauntingRecipeData object
 * holds all state and the widgets write into it through responders as the user types. init lays
 * out an input row (text box, Item/Tag toggle, picker button), one row for each existing output,
 * an empty pending-output row and a save button. Any change to the number of outputs goes through
 * rebuildWidgets, which clears every widget and reruns init so that the rows are regenerated from
 * the data. Saving first offers the pending row to the output list, then sends the data's JSON to
 * the server. Picker buttons open ItemPickerScreen or TagPickerScreen with this screen as parent,
 * and their callbacks write into the matching text box.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.HauntingRecipeData;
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
 * 幽魂燃烧配方编辑界面
 * 支持 Ingredient 输入（物品/标签），ItemOutput 列表。
 */
@OnlyIn(Dist.CLIENT)
public class HauntingRecipeEditScreen extends BaseScreen {
    /**
     * The single source of truth for the form; it outlives rebuildWidgets because only the widgets
     * are recreated, so loaded and typed values survive every relayout.
     */
    private final HauntingRecipeData recipeData = new HauntingRecipeData();
    /**
     * Kept as a field because the toggle and picker callbacks must reach the same box to change
     * its hint and value.
     */
    private EditBox inputItemField;

    public HauntingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.haunting"));
    }

    @Override
    protected void init() {
        super.init();

        int centerX = width / 2;
        int y = 35;

        // ========== 输入区域 ==========
        int inputRowX = centerX - 150;
        inputItemField = new EditBox(font, inputRowX, y, 80, 20, Component.literal(recipeData.input.item));
        inputItemField.setMaxLength(256);
        inputItemField.setValue(recipeData.input.item);
        inputItemField.setHint(Component.translatable(recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        // Each keystroke stores the trimmed text, e.g. typing " minecraft:stone " stores
        // "minecraft:stone" while the box still shows the spaces; the responder is attached after
        // setValue, so filling the box does not write back.
        inputItemField.setResponder(value -> recipeData.input.item = value.trim());
        addRenderableWidget(inputItemField);

        // Flipping the mode changes only isTag, the label and the hint; the typed text stays, so
        // an item id stays in the box under Tag mode until it is edited.
        Button inputToggle = Button.builder(Component.literal(recipeData.input.isTag ? "Tag" : "Item"), b -> {
            recipeData.input.isTag = !recipeData.input.isTag;
            b.setMessage(Component.literal(recipeData.input.isTag ? "Tag" : "Item"));
            inputItemField.setHint(Component.translatable(recipeData.input.isTag
                ? "gui.visual_recipe_edit_create.hint.tag"
                : "gui.visual_recipe_edit_create.hint.item"));
        }).bounds(inputRowX + 85, y, 20, 20).build();
        addRenderableWidget(inputToggle);

        // The picker is chosen from isTag at click time, and its callback sets the box value while
        // this screen's widgets still exist.
        Button inputBrowseBtn = Button.builder(Component.literal("..."), b -> {
            if (recipeData.input.isTag) {
                Minecraft.getInstance().setScreen(new TagPickerScreen(this, tag -> {
                    inputItemField.setValue(tag);
                }));
            } else {
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, stack -> {
                    inputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString());
                }));
            }
        }).bounds(inputRowX + 110, y, 20, 20).build();
        addRenderableWidget(inputBrowseBtn);

        // Puts the first output row at y 65, below the outputs label that render draws at y 50.
        y += 30;

        // ========== 输出区域 ==========
        for (int i = 0; i < recipeData.outputs.size(); i++) {
            // The callbacks look up outputs by position, which stays correct because every removal
            // rebuilds all rows with fresh indices.
            int idx = i;
            HauntingRecipeData.ItemOutput out = recipeData.outputs.get(i);
            createItemOutputRow(inputRowX, y, out.item, out.count, out.chance,
                v -> recipeData.outputs.get(idx).item = v,
                v -> recipeData.outputs.get(idx).count = v,
                v -> recipeData.outputs.get(idx).chance = v,
                () -> { recipeData.outputs.remove(idx); rebuildWidgets(); });
            y += 25;
        }

        // The pending fields are not bound to recipeData; their text is read only when + or save
        // is pressed.
        EditBox addOutputItemField = new EditBox(font, inputRowX, y, 80, 20, Component.literal(""));
        addOutputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.setMaxLength(256);
        addRenderableWidget(addOutputItemField);

        EditBox addOutputCountField = new EditBox(font, inputRowX + 85, y, 25, 20, Component.literal(""));
        addOutputCountField.setHint(Component.literal("1"));
        addOutputCountField.setMaxLength(256);
        addRenderableWidget(addOutputCountField);

        EditBox addOutputChanceField = new EditBox(font, inputRowX + 115, y, 35, 20, Component.literal(""));
        addOutputChanceField.setHint(Component.literal("1.0"));
        addOutputChanceField.setMaxLength(256);
        addRenderableWidget(addOutputChanceField);

        Button addOutputBrowse = Button.builder(Component.literal("..."), b -> {
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, stack -> {
                addOutputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString());
            }));
        }).bounds(inputRowX + 155, y, 20, 20).build();
        addRenderableWidget(addOutputBrowse);

        Button addOutputBtn = Button.builder(Component.literal("+"), b -> {
            // The screen is rebuilt only when the call returns true; otherwise the pending fields
            // keep their text.
            if (tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs, HauntingRecipeData.ItemOutput::new)) {
                rebuildWidgets();
            }
        }).bounds(inputRowX + 180, y, 20, 20).build();
        addRenderableWidget(addOutputBtn);

        // ========== 保存按钮 ==========
        Button saveBtn = Button.builder(
            Component.translatable("gui.visual_recipe_edit_create.button.save"),
            b -> {
                // Offers a filled but not yet added output to the list before serialising; its
                // return value is ignored, so the packet is sent either way.
                tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs, HauntingRecipeData.ItemOutput::new);
                // The whole recipe travels as one JSON string.
                ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
            }
        ).bounds(width / 2 - 50, height - 30, 100, 20).build();
        addRenderableWidget(saveBtn);
    }

    /**
     * The offsets match the pending row so the columns line up: item at x (80 wide), count at
     * x+85, chance at x+115, browse at x+155, delete at x+180.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
            Consumer<String> onItemChange, Consumer<Integer> onCountChange,
            Consumer<Float> onChanceChange, Runnable onDelete) {
        EditBox itemField = new EditBox(font, x, y, 80, 20, Component.literal(item));
        itemField.setMaxLength(256);
        itemField.setValue(item);
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);

        EditBox countField = new EditBox(font, x + 85, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        // Runs on every keystroke, so partial text such as "" is parsed at once with 1 passed as
        // the fallback argument.
        countField.setResponder(v -> onCountChange.accept(parseInt(v, 1)));
        addRenderableWidget(countField);

        EditBox chanceField = new EditBox(font, x + 115, y, 35, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        chanceField.setValue(String.valueOf(chance));
        chanceField.setResponder(v -> onChanceChange.accept(parseFloat(v, 1.0f)));
        addRenderableWidget(chanceField);

        Button browseBtn = Button.builder(Component.literal("..."), b -> {
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, stack -> {
                itemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString());
            }));
        }).bounds(x + 155, y, 20, 20).build();
        addRenderableWidget(browseBtn);

        Button deleteBtn = Button.builder(Component.literal("X"), b -> onDelete.run())
            .bounds(x + 180, y, 20, 20).build();
        addRenderableWidget(deleteBtn);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // The title at y 10 and the labels at y 20 and 50 sit just above the input row (y 35) and
        // the first output row (y 65).
        guiGraphics.drawCenteredString(font, title, width / 2, 10, 0xFFFFFF);

        int lblX = width / 2 - 150;
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.input"), lblX, 20, 0xAAAAAA);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.outputs"), lblX, 50, 0xAAAAAA);
    }

    /**
     * Left empty, unlike the inherited behaviour of rebuilding, so the widgets and their typed
     * text stay as they are when the screen is shown again after a picker.
     */
    @Override
    protected void repositionElements() {
    }

    /**
     * Everything is recreated from recipeData, so text typed in the pending fields but not yet
     * added is lost.
     */
    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    /**
     * Only the first ingredient is read, as its tag or else its first matching item, with count 1.
     * If that ingredient matches no items, the current input is left as it was. The outputs are
     * always replaced.
     */
    public void loadFromRecipe(ProcessingRecipe<?, ?> recipe) {
        if (!recipe.getIngredients().isEmpty()) {
            Ingredient ingredient = recipe.getIngredients().getFirst();
            ItemStack[] items = ingredient.getItems();
            // When the ingredient yields a tag, the tag wins over the first item, e.g. a tag
            // ingredient is stored as the tag string with isTag true.
            String tag = tagOf(ingredient);
            if (items.length > 0) {
                recipeData.input.item = tag != null ? tag : Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(items[0].getItem())).toString();
                recipeData.input.isTag = tag != null;
                recipeData.input.count = 1;
            }
        }
        // Each rollable result keeps its stack count and chance, converted to a registry id
        // string.
        recipeData.outputs.clear();
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.outputs.add(new HauntingRecipeData.ItemOutput(
                Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(out.getStack().getItem())).toString(),
                out.getStack().getCount(),
                out.getChance()));
        }
        // minecraft stays null until the screen is first initialised; loading before then only
        // fills recipeData, and the first init builds the rows from it.
        if (minecraft != null) {
            rebuildWidgets();
        }
    }
}
