/*
 * Builds an editor screen for a cutting recipe, and all widgets share one CuttingRecipeData that
 * lasts as long as the screen. m_7856_ lays out several parts top to bottom: an input row with an
 * Item/Tag toggle, one editable row per output, an empty add row, a processing-time box and a
 * centered save button. Typing updates recipeData through each box's callback. Adding or removing
 * an output calls m_232761_, which empties the widget list and re-runs m_7856_ so positions follow
 * the data. loadFromRecipe copies an existing recipe into recipeData, and saving sends recipeData
 * to the server as JSON text in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.CuttingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * 切割台配方编辑界面
 */
@OnlyIn(Dist.CLIENT)
public class CuttingRecipeEditScreen extends BaseScreen {

    /**
     * The only store of form values, and it outlives every rebuild. Edits to the input and output
     * rows survive widget recreation because they are already written here; text left only in the
     * add row does not survive.
     */
    private final CuttingRecipeData recipeData;

    /**
     * Read at call time by the toggle and picker lambdas, so they always reach the box made by the
     * most recent m_7856_ run.
     */
    private EditBox inputItemField;
    private EditBox processingTimeField;

    /**
     * Begins with a fresh CuttingRecipeData, which loadFromRecipe can overwrite.
     */
    public CuttingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.cutting"));
        this.recipeData = new CuttingRecipeData();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // 注意：每次重建时重新创建控件对象，旧对象已被 m_169413_() 清理
        int startX = this.f_96543_ / 2 - 150;
        // All columns are offsets from startX = width / 2 - 150, so a width of 400 gives 50. The
        // input row starts at y 35, below the input label drawn at y 20.
        int currentY = 35;

        // 输入物品
        inputItemField = new EditBox(this.f_96547_, startX, currentY, 80, 20,
                Component.m_237113_(recipeData.input.item));
        inputItemField.m_94199_(256);
        inputItemField.m_94144_(recipeData.input.item);
        inputItemField.m_257771_(Component.m_237115_(recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        // Whitespace around the input id is trimmed before storing; output rows keep their text as
        // typed.
        inputItemField.m_94151_(text -> recipeData.input.item = text.trim());
        this.m_142416_(inputItemField);

        EditBox inputCountField = new EditBox(this.f_96547_, startX + 85, currentY, 20, 20,
                Component.m_237113_(""));
        inputCountField.m_94199_(256);
        inputCountField.m_94144_(String.valueOf(recipeData.input.count));
        // The count is parsed on every keystroke, through parseInt with 1 as its default argument.
        inputCountField.m_94151_(text -> recipeData.input.count = parseInt(text, 1));
        this.m_142416_(inputCountField);

        // Item/Tag 模式切换
        Button modeToggleButton = Button.m_253074_(
                Component.m_237113_(recipeData.input.isTag ? "Tag" : "Item"),
                btn -> {
                    // The mode flips in place, with no rebuild, and only the button label and hint
                    // text change. The browse button reads the flag when clicked to decide which
                    // picker to open.
                    recipeData.input.isTag = !recipeData.input.isTag;
                    btn.m_93666_(Component.m_237113_(recipeData.input.isTag ? "Tag" : "Item"));
                    inputItemField.m_257771_(Component.m_237115_(
                            recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag"
                                    : "gui.visual_recipe_edit_create.hint.item"));
                }
        ).m_252987_(startX + 110, currentY, 20, 20).m_253136_();
        this.m_142416_(modeToggleButton);

        // 输入浏览按钮
        Button inputBrowse = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.browse"),
                btn -> {
                    if (recipeData.input.isTag) {
                        Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, tagId -> {
                            // The tag id from the picker is copied into the box unchanged.
                            inputItemField.m_94144_(tagId);
                        }));
                    } else {
                        Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack -> {
                            // Stored as the item's registry key in namespace:path form;
                            // requireNonNull throws if the item has none.
                            inputItemField.m_94144_(Objects.requireNonNull(
                                    ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
                        }));
                    }
                }
        ).m_252987_(startX + 135, currentY, 20, 20).m_253136_();
        this.m_142416_(inputBrowse);

        // The input row is 30 pixels tall. For example, with 3 outputs the rows sit at y 65, 90
        // and 115, and the add row at 140.
        currentY += 30;

        // 输出
        for (int i = 0; i < recipeData.outputs.size(); i++) {
            // The index is captured and the entry fetched afresh inside each lambda, so a row
            // edits whatever entry sits at its position when the callback fires.
            final int index = i;
            CuttingRecipeData.ItemOutput out = recipeData.outputs.get(i);
            // Deleting removes the entry and rebuilds immediately. This matters because the rows
            // below would otherwise keep stale indices after the list shifts down by one.
            createItemOutputRow(startX, currentY, out.item, out.count, out.chance,
                    text -> recipeData.outputs.get(index).item = text,
                    num -> recipeData.outputs.get(index).count = num,
                    val -> recipeData.outputs.get(index).chance = val,
                    () -> { recipeData.outputs.remove(index); m_232761_(); });
            currentY += 25;
        }

        // ===== 新增输出行 =====
        EditBox addOutputItemField = new EditBox(this.f_96547_, startX, currentY, 80, 20,
                Component.m_237113_(""));
        // Recreated blank on every build, with hints only. The add row's text enters recipeData
        // only via tryAddPendingItemOutput, so a rebuild from a delete discards anything not yet
        // added.
        addOutputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.m_94199_(256);
        this.m_142416_(addOutputItemField);

        EditBox addOutputCountField = new EditBox(this.f_96547_, startX + 85, currentY, 25, 20,
                Component.m_237113_(""));
        // The hints "1" and "1.0" mirror the defaults that output rows use when parsing count and
        // chance.
        addOutputCountField.m_257771_(Component.m_237113_("1"));
        addOutputCountField.m_94199_(256);
        this.m_142416_(addOutputCountField);

        EditBox addOutputChanceField = new EditBox(this.f_96547_, startX + 115, currentY, 35, 20,
                Component.m_237113_(""));
        addOutputChanceField.m_257771_(Component.m_237113_("1.0"));
        addOutputChanceField.m_94199_(256);
        this.m_142416_(addOutputChanceField);

        // 浏览按钮（切换到 ItemPickerScreen）
        Button addOutputBrowse = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.browse"),
                btn -> {
                    // Fills only the add row's item field; the output is not created until Add or
                    // Save is pressed.
                    Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack -> {
                        addOutputItemField.m_94144_(Objects.requireNonNull(
                                ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
                    }));
                }
        ).m_252987_(startX + 155, currentY, 20, 20).m_253136_();
        this.m_142416_(addOutputBrowse);

        // 添加按钮
        Button addOutputButton = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.add"),
                btn -> {
                    // After the pending output is appended, the rebuild shows it as a regular row
                    // and recreates the add row empty.
                    tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                            recipeData.outputs, CuttingRecipeData.ItemOutput::new);
                    m_232761_();
                }
        ).m_252987_(startX + 180, currentY, 20, 20).m_253136_();
        this.m_142416_(addOutputButton);

        // In the example above, the processing-time box lands at y 170.
        currentY += 30;

        // 处理时间
        processingTimeField = new EditBox(this.f_96547_, startX, currentY, 50, 20,
                Component.m_237113_(""));
        processingTimeField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.time"));
        processingTimeField.m_94199_(256);
        // A non-positive time is shown as an empty box so the hint shows. Parsing uses 0 as its
        // default, so an emptied box stores 0.
        processingTimeField.m_94144_(recipeData.processingTime > 0 ? String.valueOf(recipeData.processingTime) : "");
        processingTimeField.m_94151_(s -> recipeData.processingTime = parseInt(s, 0));
        this.m_142416_(processingTimeField);

        // 保存按钮
        Button saveButton = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.save"),
                btn -> {
                    // Any pending output is gathered before toJson, so it is sent.
                    // 自动收集未提交的新增输出
                    tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                            recipeData.outputs, CuttingRecipeData.ItemOutput::new);
                    // The JSON text of recipeData is the only thing sent, and the screen is not
                    // rebuilt afterwards.
                    ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
                }
        ).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(saveButton);
    }

    /**
     * Creates one output row at (x, y) whose boxes forward each edit to the callbacks, holding no
     * values of their own. Its columns match the add row at x, x+85, x+115, x+155 and x+180.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> onItemChange,
                                     Consumer<Integer> onCountChange,
                                     Consumer<Float> onChanceChange,
                                     Runnable onDelete) {
        // 物品 ID
        EditBox itemField = new EditBox(this.f_96547_, x, y, 80, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(onItemChange::accept);
        this.m_142416_(itemField);

        // 数量
        EditBox countField = new EditBox(this.f_96547_, x + 85, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        // Count and chance are parsed on each edit, with defaults of 1 and 1.0f.
        countField.m_94151_(text -> onCountChange.accept(parseInt(text, 1)));
        this.m_142416_(countField);

        // 概率（可编辑）
        EditBox chanceField = new EditBox(this.f_96547_, x + 115, y, 35, 20, Component.m_237113_(""));
        chanceField.m_94199_(256);
        chanceField.m_94144_(String.valueOf(chance));
        chanceField.m_94151_(text -> onChanceChange.accept(parseFloat(text, 1.0f)));
        this.m_142416_(chanceField);

        // 浏览按钮
        Button browseBtn = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.browse"),
                btn -> {
                    Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack -> {
                        // The chosen item's key is written into this row's item box.
                        itemField.m_94144_(Objects.requireNonNull(
                                ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
                    }));
                }
        ).m_252987_(x + 155, y, 20, 20).m_253136_();
        this.m_142416_(browseBtn);

        // 删除按钮
        Button deleteBtn = Button.m_253074_(Component.m_237113_("X"),
                btn -> onDelete.run()).m_252987_(x + 180, y, 20, 20).m_253136_();
        this.m_142416_(deleteBtn);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The order matters for layering: background, then the widgets via super, then the title
        // at y 10 and the labels at y 20 and y 50 drawn over them.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // 标题
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        // 输入标签
        guiGraphics.m_280430_(this.f_96547_,
                Component.m_237115_("gui.visual_recipe_edit_create.label.input"),
                this.f_96543_ / 2 - 150, 20, 0xAAAAAA);

        // 输出标签
        guiGraphics.m_280430_(this.f_96547_,
                Component.m_237115_("gui.visual_recipe_edit_create.label.outputs"),
                this.f_96543_ / 2 - 150, 50, 0xAAAAAA);
    }

    @Override
    protected void m_267719_() {
    }

    @Override
    protected void m_232761_() {
        // Shared by add, delete and loadFromRecipe. Emptying the widget list and running m_7856_
        // again makes the rows match the current outputs list exactly.
        m_169413_();
        m_7856_();
    }

    /**
     * 从配方加载数据
     */
    public void loadFromRecipe(ProcessingRecipe<?> recipe) {
        // recipe must not be null, because it is used at once with no check.
        if (!recipe.m_7527_().isEmpty()) {
            var ing = recipe.m_7527_().get(0);
            // Any first ingredient with at least one matching stack is read this way; its first
            // stack becomes the input, in Item mode with a count of 1.
            var stacks = ing.m_43908_();
            if (stacks.length > 0) {
                this.recipeData.input.item = Objects.requireNonNull(
                        ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString();
                this.recipeData.input.isTag = false;
                this.recipeData.input.count = 1;
            }
        }

        // The output list is cleared first, so repeated loads replace rows instead of adding to
        // them. Each rollable result gives an item key, a stack count and a chance.
        this.recipeData.outputs.clear();
        for (var out : recipe.getRollableResults()) {
            this.recipeData.outputs.add(new CuttingRecipeData.ItemOutput(
                    Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(
                            out.getStack().m_41720_())).toString(),
                    out.getStack().m_41613_(),
                    out.getChance()));
        }

        // Copied directly; 0 or less will appear as an empty time box.
        this.recipeData.processingTime = recipe.getProcessingDuration();

        // The rebuild runs only once f_96541_ is set; otherwise the next m_7856_ run builds the
        // rows from the loaded data.
        if (this.f_96541_ != null) {
            m_232761_();
        }
    }
}
