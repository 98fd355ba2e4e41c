/*
 * Client screen for editing a splashing recipe whose state lives in one SplashingRecipeData
 * instance. init lays out an input row, one row per existing output, an empty add row and a Save
 * button, and field responders write each edit straight into recipeData. Adding, deleting or
 * loading a recipe changes the output list and then calls rebuildWidgets, which clears every
 * widget and re-runs init so the rows match the list again. Picker screens open with this screen
 * as parent and fill a field through setValue. Save sends recipeData as a JSON string in a
 * C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.SplashingRecipeData;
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
public class SplashingRecipeEditScreen extends BaseScreen {
    /**
     * Final and outside init, so clearing and re-creating widgets never loses the edited data;
     * every rebuild reads it back.
     */
    private final SplashingRecipeData recipeData = new SplashingRecipeData();
    /**
     * Kept as a field so the mode toggle and the picker callbacks can reach the box after init
     * returns.
     */
    private EditBox inputItemField;

    public SplashingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.splashing"));
    }

    @Override
    protected void init() {
        super.init();
        // Rows span from left to left + 200, roughly centred; y starts at 35, just below the input
        // label drawn at 20.
        int left = this.width / 2 - 150;
        int y = 35;

        // === 输入 ===
        inputItemField = new EditBox(this.font, left, y, 80, 20, Component.literal(recipeData.input.item));
        inputItemField.setMaxLength(256);
        // The Component passed to the constructor is only the box's message; setValue puts the
        // text in. It runs before the responder is attached, so filling the box does not write
        // back into recipeData.
        inputItemField.setValue(recipeData.input.item);
        inputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        // Trimmed before storing, so " minecraft:sand " is kept as "minecraft:sand" while the box
        // still shows the spaces.
        inputItemField.setResponder(s -> recipeData.input.item = s.trim());
        this.addRenderableWidget(inputItemField);

        // 单个 Button 来切换 Item/Tag 模式
        Button modeToggleButton = Button.builder(Component.literal(this.recipeData.input.isTag ? "Tag" : "Item"), btn -> {
            // Only the flag flips; the text is kept, so an item id already typed is read as a tag
            // id after switching.
            this.recipeData.input.isTag = !this.recipeData.input.isTag;
            btn.setMessage(Component.literal(this.recipeData.input.isTag ? "Tag" : "Item"));
            // 更新占位符文本以提供上下文提示
            this.inputItemField.setHint(Component.translatable(this.recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        }).bounds(left + 85, y, 20, 20).build();
        this.addRenderableWidget(modeToggleButton);

        Button inputBrowse = Button.builder(Component.literal("..."), btn -> {
            if (this.recipeData.input.isTag) {
                Minecraft.getInstance().setScreen(new TagPickerScreen(this, tagId -> inputItemField.setValue(tagId)));
            } else {
                // The registry key of the chosen item becomes the text; requireNonNull throws if
                // the item has no key.
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> inputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(selected.getItem())).toString())));
            }
        }).bounds(left + 110, y, 20, 20).build();
        this.addRenderableWidget(inputBrowse);

        y += 30;

        // === 输出列表 ===
        for (int i = 0; i < recipeData.outputs.size(); i++) {
            // The lambdas capture the position and look up outputs.get(index) when they run,
            // instead of holding the row object.
            final int index = i;
            SplashingRecipeData.ItemOutput out = recipeData.outputs.get(i);
            createItemOutputRow(left, y, out.item, out.count, out.chance,
                    text -> recipeData.outputs.get(index).item = text,
                    num -> recipeData.outputs.get(index).count = num,
                    val -> recipeData.outputs.get(index).chance = val,
                    () -> {
                        recipeData.outputs.remove(index);
                        // Removing shifts later entries down, so with three outputs deleting index
                        // 1 moves the old index 2 to 1; the rebuild recreates every row's lambdas
                        // with their new positions.
                        rebuildWidgets();
                    }
            );
            // The add row lands at 65 + 25 per output, e.g. y 115 with two outputs.
            y += 25;
        }

        // === 添加输出栏位 ===
        EditBox addOutputItemField = new EditBox(this.font, left, y, 80, 20, Component.literal(""));
        addOutputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.setMaxLength(256);
        this.addRenderableWidget(addOutputItemField);

        EditBox addOutputCountField = new EditBox(this.font, left + 85, y, 25, 20, Component.literal(""));
        addOutputCountField.setHint(Component.literal("1"));
        addOutputCountField.setMaxLength(256);
        this.addRenderableWidget(addOutputCountField);

        EditBox addOutputChanceField = new EditBox(this.font, left + 115, y, 35, 20, Component.literal(""));
        addOutputChanceField.setHint(Component.literal("1.0"));
        addOutputChanceField.setMaxLength(256);
        this.addRenderableWidget(addOutputChanceField);

        Button addOutputBrowse = Button.builder(Component.literal("..."), btn -> {
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> addOutputItemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(selected.getItem())).toString())));
        }).bounds(left + 155, y, 20, 20).build();
        this.addRenderableWidget(addOutputBrowse);

        Button addOutputButton = Button.builder(Component.literal("+"), btn -> {
            // A rebuild happens only when an output was actually appended, so a rejected entry
            // leaves the typed text in place.
            if (tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs, SplashingRecipeData.ItemOutput::new)) {
                rebuildWidgets();
            }
        }).bounds(left + 180, y, 20, 20).build();
        this.addRenderableWidget(addOutputButton);

        // === 保存 ===
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
            // Text left in the add row goes through the same step as the "+" button before the
            // data is serialised. That step empties the add row, so a second Save does not add it
            // again.
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs, SplashingRecipeData.ItemOutput::new);
            // No rebuild follows, so an output picked up from the add row here gets its own row
            // only at the next rebuild.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build();
        this.addRenderableWidget(saveButton);
    }

    /**
     * Columns sit at x, x+85, x+115, x+155 and x+180, the same offsets as the add row, so existing
     * and new rows line up.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> onItemChange,
                                     Consumer<Integer> onCountChange,
                                     Consumer<Float> onChanceChange,
                                     Runnable onDelete) {
        EditBox itemField = new EditBox(this.font, x, y, 80, 20, Component.literal(item));
        itemField.setMaxLength(256);
        itemField.setValue(item);
        // Attached after setValue, so the initial fill does not call back; later typing and picker
        // results do.
        itemField.setResponder(onItemChange);
        this.addRenderableWidget(itemField);

        EditBox countField = new EditBox(this.font, x + 85, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        // Each keystroke writes the parsed number into the output, with 1 given as the second
        // argument.
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        this.addRenderableWidget(countField);

        EditBox chanceField = new EditBox(this.font, x + 115, y, 35, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        // String.valueOf shows 0.5f as "0.5" and 1f as "1.0".
        chanceField.setValue(String.valueOf(chance));
        chanceField.setResponder(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        this.addRenderableWidget(chanceField);

        Button browseBtn = Button.builder(Component.literal("..."), btn -> {
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, selected -> itemField.setValue(Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(selected.getItem())).toString())));
        }).bounds(x + 155, y, 20, 20).build();
        this.addRenderableWidget(browseBtn);

        Button deleteBtn = Button.builder(Component.literal("X"), btn -> onDelete.run())
                .bounds(x + 180, y, 20, 20)
                .build();
        this.addRenderableWidget(deleteBtn);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // The outputs label at y 50 sits just above the first output row at 65.
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);

        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.input"),
                this.width / 2 - 150, 20, 0xAAAAAA);

        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.outputs"),
                this.width / 2 - 150, 50, 0xAAAAAA);
    }

    @Override
    protected void repositionElements() {
        // 窗口大小变化时不重新布局
    }

    // === 清空并重新构建组件 ===
    protected void rebuildWidgets() {
        // init rebuilds from recipeData alone, so all bound edits survive; only the add-row text
        // is dropped.
        this.clearWidgets();
        this.init();
    }

    // === 加载已有配方进行编辑的方法 ===
    public void loadFromRecipe(ProcessingRecipe<?, ?> recipe) {
        // Copies an existing recipe into recipeData. Only the first ingredient is read, as its tag
        // (isTag true) or else its first matching item, with count 1. Outputs are replaced, not
        // merged. A null recipe leaves the data as it was.
        if (recipe != null) {
            // 加载输入
            if (!recipe.getIngredients().isEmpty()) {
                Ingredient ing = recipe.getIngredients().getFirst();
                ItemStack[] stacks = ing.getItems();
                String tag = tagOf(ing);
                if (stacks.length > 0) {
                    // A tag is preferred over the item, and only the first matching item is kept.
                    // When the ingredient yields no stacks, the input is left unchanged.
                    recipeData.input.item = tag != null ? tag : Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stacks[0].getItem())).toString();
                    recipeData.input.isTag = tag != null;
                    recipeData.input.count = 1;
                }
            }

            // 加载输出
            recipeData.outputs.clear();
            // Each rollable result becomes one output with its item id, stack count and chance.
            for (ProcessingOutput out : recipe.getRollableResults()) {
                recipeData.outputs.add(new SplashingRecipeData.ItemOutput(
                                Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(out.getStack().getItem())).toString(),
                                out.getStack().getCount(),
                                out.getChance()
                        )
                );
            }
        }

        // minecraft is unset until the screen has been initialised, so data loaded before the
        // screen opens is laid out on its first init.
        if (this.minecraft != null) {
            this.rebuildWidgets();
        }
    }
}
