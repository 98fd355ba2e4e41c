/*
 * Builds a client-side editor for a haunting recipe whose whole state lives in one
 * HauntingRecipeData. The screen has an input row (an item or tag id, a count, a mode toggle and a
 * picker button), one editable row per output, a pending row for adding an output, and a save
 * button that sends the data as JSON in a C2SSaveRecipePacket. Widgets write into recipeData
 * through change listeners. m_232761_ then clears the widgets with m_169413_ and reruns m_7856_ to
 * rebuild them from that data whenever rows are added or removed. loadFromRecipe fills recipeData
 * from an existing ProcessingRecipe, and the picker screens reopen this screen with their choice
 * written into a field.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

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
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class HauntingRecipeEditScreen extends BaseScreen {

    /**
     * Never replaced, only mutated in place, so listeners created during earlier rebuilds and
     * loadFromRecipe all act on the same object.
     */
    private final HauntingRecipeData recipeData = new HauntingRecipeData();

    // UI控件引用
    private EditBox inputItemField;

    public HauntingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.haunting"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Everything is laid out in a column 150 pixels left of centre; with width 400, left is
        // 50. The input row sits at y 35, outputs start 30 lower, and each output row is 25 below
        // the previous one.
        int left = f_96543_ / 2 - 150;
        int y = 35;
        inputItemField = new EditBox(f_96547_, left, y, 80, 20, Component.m_237113_(recipeData.input.item));
        inputItemField.m_94199_(256);
        inputItemField.m_94144_(recipeData.input.item);
        inputItemField.m_257771_(Component.m_237115_(recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        // The text is trimmed before storing, so " minecraft:stone " is stored as
        // "minecraft:stone".
        inputItemField.m_94151_(s -> recipeData.input.item = s.trim());
        m_142416_(inputItemField);
        EditBox inputCountField = new EditBox(f_96547_, left + 85, y, 20, 20, Component.m_237113_(""));
        inputCountField.m_94199_(256);
        inputCountField.m_94144_(String.valueOf(recipeData.input.count));
        inputCountField.m_94151_(s -> recipeData.input.count = parseInt(s, 1));
        m_142416_(inputCountField);
        Button modeToggleButton = Button.m_253074_(
                        Component.m_237113_(recipeData.input.isTag ? "Tag" : "Item"),
                        btn -> {
                            // Only the mode, the button label and the field's hint change; the
                            // text already typed is kept and no rebuild happens.
                            recipeData.input.isTag = !recipeData.input.isTag;
                            btn.m_93666_(Component.m_237113_(recipeData.input.isTag ? "Tag" : "Item"));
                            inputItemField.m_257771_(Component.m_237115_(recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
                        })
                .m_252987_(left + 110, y, 20, 20)
                .m_253136_();
        m_142416_(modeToggleButton);
        Button inputBrowse = Button.m_253074_(Component.m_237113_("..."), btn -> {
            // The picker is chosen by the mode at click time. Either picker writes its result
            // through m_94144_, which fires the listener above and so updates
            // recipeData.input.item as well.
            if (recipeData.input.isTag) {
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, tagId -> inputItemField.m_94144_(tagId)));
            } else {
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        inputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())));
            }
        }).m_252987_(left + 135, y, 20, 20).m_253136_();
        m_142416_(inputBrowse);
        y += 30;

        for (int i = 0; i < recipeData.outputs.size(); i++) {
            // The index is captured per row. Delete removes by that index and then rebuilds, which
            // regenerates every row with fresh indices; without the rebuild, later rows would
            // still point at shifted positions.
            final int outIdx = i;
            HauntingRecipeData.ItemOutput out = recipeData.outputs.get(i);
            createItemOutputRow(left, y,
                    out.item,
                    out.count,
                    out.chance,
                    text -> recipeData.outputs.get(outIdx).item = text,
                    val -> recipeData.outputs.get(outIdx).count = val,
                    val -> recipeData.outputs.get(outIdx).chance = val,
                    () -> { recipeData.outputs.remove(outIdx); m_232761_(); });
            y += 25;
        }
        // The pending fields are not bound to recipeData; their text becomes an output only
        // through tryAddPendingItemOutput. The hints "1" and "1.0" are placeholders, so the fields
        // themselves start empty.
        EditBox addOutputItemField = new EditBox(f_96547_, left, y, 80, 20, Component.m_237113_(""));
        addOutputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.m_94199_(256);
        m_142416_(addOutputItemField);
        EditBox addOutputCountField = new EditBox(f_96547_, left + 85, y, 25, 20, Component.m_237113_(""));
        addOutputCountField.m_257771_(Component.m_237113_("1"));
        addOutputCountField.m_94199_(256);
        m_142416_(addOutputCountField);
        EditBox addOutputChanceField = new EditBox(f_96547_, left + 115, y, 35, 20, Component.m_237113_(""));
        addOutputChanceField.m_257771_(Component.m_237113_("1.0"));
        addOutputChanceField.m_94199_(256);
        m_142416_(addOutputChanceField);
        Button addOutputBrowse = Button.m_253074_(Component.m_237113_("..."), btn -> Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected -> addOutputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())))).m_252987_(left + 155, y, 20, 20).m_253136_();
        m_142416_(addOutputBrowse);
        // The rebuild shows the new row and recreates the pending fields empty.
        Button addOutputButton = Button.m_253074_(Component.m_237113_("+"), btn -> { tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs, HauntingRecipeData.ItemOutput::new); m_232761_(); }).m_252987_(left + 180, y, 20, 20).m_253136_();
        m_142416_(addOutputButton);
        Button saveButton = Button.m_253074_(
                        Component.m_237115_("gui.visual_recipe_edit_create.button.save"),
                        btn -> {
                            // 自动添加输入框中的内容
                            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs, HauntingRecipeData.ItemOutput::new);
                            // The packet carries the whole recipeData as a JSON string. The screen
                            // stays open and is not rebuilt after sending.
                            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
                        })
                .m_252987_(f_96543_ / 2 - 50, f_96544_ - 30, 100, 20)
                .m_253136_();
        m_142416_(saveButton);
    }
    /**
     * Builds one output row at x offsets 0, 85, 115, 155 and 180, matching the pending row's
     * columns. The row writes only through the passed callbacks, so it holds no reference to the
     * list itself.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> onItemChange, Consumer<Integer> onCountChange,
                                     Consumer<Float> onChanceChange, Runnable onDelete) {
        EditBox itemField = new EditBox(f_96547_, x, y, 80, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        // Output item text is stored as typed, without the trimming the input field applies.
        itemField.m_94151_(onItemChange);
        m_142416_(itemField);
        EditBox countField = new EditBox(f_96547_, x + 85, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        countField.m_94151_(s -> onCountChange.accept(parseInt(s, 1)));
        m_142416_(countField);
        EditBox chanceField = new EditBox(f_96547_, x + 115, y, 35, 20, Component.m_237113_(""));
        chanceField.m_94199_(256);
        chanceField.m_94144_(String.valueOf(chance));
        // Text that parseFloat cannot read is passed on as the 1.0 given here, as counts use 1.
        chanceField.m_94151_(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        m_142416_(chanceField);
        // Writing the picked item's registry key into itemField fires onItemChange, so the chosen
        // item reaches the output entry.
        Button browseBtn = Button.m_253074_(Component.m_237113_("..."), btn -> Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected -> itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())))).m_252987_(x + 155, y, 20, 20).m_253136_();
        m_142416_(browseBtn);
        Button deleteBtn = Button.m_253074_(Component.m_237113_("X"), btn -> onDelete.run()).m_252987_(x + 180, y, 20, 20).m_253136_();
        m_142416_(deleteBtn);
    }
    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // The title is drawn at y 10, and the labels at y 20 and 50 sit just above the input row
        // (35) and the first output row (65).
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
        guiGraphics.m_280430_(f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.input"), f_96543_ / 2 - 150, 20, 0xAAAAAA);
        guiGraphics.m_280430_(f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.outputs"), f_96543_ / 2 - 150, 50, 0xAAAAAA);
    }

    /**
     * Overridden with an empty body, so the parent's behaviour for this hook does not run on this
     * screen.
     */
    @Override
    protected void m_267719_() {}

    @Override
    protected void m_232761_() { m_169413_(); m_7856_(); }

    /**
     * Only the first ingredient is read, and only its first matching stack. The input is forced to
     * item mode with count 1, so any further ingredients and tag information are dropped. If there
     * are no ingredients or no stacks, the input is left unchanged.
     */
    public void loadFromRecipe(ProcessingRecipe<?> recipe) {
        // 注意不要破坏原始数据结构，我们直接修改 recipeData 中的成员
        if (!recipe.m_7527_().isEmpty()) {
            Ingredient ing = recipe.m_7527_().get(0);
            ItemStack[] stacks = ing.m_43908_();
            if (stacks.length > 0) {
                // 获取原始 Item 优先
                recipeData.input.item = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString();
                recipeData.input.isTag = false; // 标签信息丢失，默认物品
                recipeData.input.count = 1; // Ingredient 不含数量，默认1
            }
        }
        // 获取输出
        // 注意：ProcessingRecipe 通常使用 getRollableResults() 获取输出（含概率）
        // 我们的 recipeData.outputs 是 List<ItemOutput>
        recipeData.outputs.clear();
        
        // Each rollable result becomes an entry of registry key, stack count and chance; two bones
        // at 0.5 become ("minecraft:bone", 2, 0.5).
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.outputs.add(new HauntingRecipeData.ItemOutput(
                Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(out.getStack().m_41720_())).toString(),
                out.getStack().m_41613_(),
                out.getChance()
            ));
        }
        
        // 刷新界面
        if (this.f_96541_ != null) {
            // The rebuild runs only once f_96541_ is set; before that, the widgets are built later
            // from the updated data.
            m_232761_();
        }
    }
}
