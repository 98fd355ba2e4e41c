/*
 * Edits a Create milling recipe held in one MillingRecipeData: an input item or tag with a count,
 * a variable list of item outputs each with a count and chance, and a processing time. m_7856_
 * lays widgets out top to bottom, with one row per existing output followed by a blank row for
 * adding one, and each field's responder writes straight into recipeData. Adding or deleting an
 * output changes the list and then calls m_232761_, which rebuilds every widget from recipeData so
 * that rows and their captured indices match the list again. loadFromRecipe fills recipeData from
 * an existing ProcessingRecipe, and Save sends recipeData as JSON in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.MillingRecipeData;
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
public class MillingRecipeEditScreen extends BaseScreen
{

    /**
     * Holds all edited values. It is final and owned by the screen, so its contents outlast every
     * rebuild, which is what lets m_232761_ recreate widgets freely.
     */
    private final MillingRecipeData recipeData = new MillingRecipeData();

    private EditBox inputItemField;
    private EditBox processingTimeField;

    public MillingRecipeEditScreen()
    {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.milling"));
    }

    @Override
    protected void m_7856_()
    {
        super.m_7856_();

        // Layout is anchored to a column 150 pixels left of centre. m_88315_ uses the same offset
        // for its labels, so both must change together.
        int left = this.f_96543_ / 2 - 150;
        int y = 35;

        inputItemField = new EditBox(this.f_96547_, left, y, 80, 20, Component.m_237113_(
                recipeData.input.item));
        inputItemField.m_94199_(256);
        inputItemField.m_94144_(recipeData.input.item);
        // The hint follows isTag at build time, and the mode button below updates it whenever
        // isTag flips.
        inputItemField.m_257771_(Component.m_237115_(recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        // Text is trimmed before storing, so surrounding spaces never reach the stored id.
        inputItemField.m_94151_(s -> recipeData.input.item = s.trim());
        this.m_142416_(inputItemField);

        EditBox inputCountField = new EditBox(this.f_96547_, left + 85, y, 20, 20, Component.m_237113_(
                ""));
        inputCountField.m_94199_(256);
        inputCountField.m_94144_(String.valueOf(recipeData.input.count));
        inputCountField.m_94151_(s -> recipeData.input.count = parseInt(s, 1));
        this.m_142416_(inputCountField);

        Button modeToggleButton = Button.m_253074_(
                Component.m_237113_(recipeData.input.isTag ? "Tag" : "Item"),
                btn ->
                {
                    // Flipping isTag leaves the typed id untouched; only the button label and the
                    // field's hint change. An item id typed before switching therefore stays in
                    // recipeData.input.item under the new mode.
                    recipeData.input.isTag = !recipeData.input.isTag;
                    btn.m_93666_(Component.m_237113_(recipeData.input.isTag ? "Tag" : "Item"));
                    inputItemField.m_257771_(Component.m_237115_(
                            recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" :
                                    "gui.visual_recipe_edit_create.hint.item"));
                })
                .m_252987_(left + 110, y, 20, 20).m_253136_();
        this.m_142416_(modeToggleButton);

        Button inputBrowse = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.browse"),
                btn ->
                {
                    // Browse opens the picker that matches the current mode. The tag picker writes
                    // the chosen tag id, and the item picker writes the item's registry key, with
                    // Objects.requireNonNull throwing if the item has none.
                    if(recipeData.input.isTag)
                    {
                        Minecraft.m_91087_().m_91152_(
                                new TagPickerScreen(this, tagId -> inputItemField.m_94144_(tagId)));
                    } else
                    {
                        Minecraft.m_91087_().m_91152_(
                                new ItemPickerScreen(this, selected -> inputItemField.m_94144_(
                                        Objects.requireNonNull(
                                                ForgeRegistries.ITEMS.getKey(
                                                        selected.m_41720_())).toString())));
                    }
                })
                .m_252987_(left + 135, y, 20, 20).m_253136_();
        this.m_142416_(inputBrowse);

        y += 30;

        // One row per output, 25 pixels apart starting at y 65. With three outputs, rows sit at
        // 65, 90 and 115, and the add row lands at y 140.
        for(int i = 0; i < recipeData.outputs.size(); i++)
        {
            // Callbacks capture this index, not the ItemOutput, and look the entry up again on
            // each change. After a removal those indices are stale, which is why the delete
            // callback rebuilds at once.
            final int index = i;
            MillingRecipeData.ItemOutput out = recipeData.outputs.get(i);
            createItemOutputRow(left, y, out.item, out.count, out.chance,
                    text -> recipeData.outputs.get(index).item = text,
                    num -> recipeData.outputs.get(index).count = num,
                    val -> recipeData.outputs.get(index).chance = val,
                    () ->
                    {
                        // Removing an entry shifts later ones down. Deleting index 0 of three
                        // moves the old third entry to index 1, so without the rebuild its row
                        // would still write to index 2, which no longer exists.
                        recipeData.outputs.remove(index);
                        this.m_232761_();
                    });
            y += 25;
        }

        // The add-row fields are created empty on each build, so a rebuild clears whatever was
        // typed here. The "1" and "1.0" set below are hints, not values.
        EditBox addOutputItemField = new EditBox(this.f_96547_, left, y, 80, 20, Component.m_237113_(""));
        addOutputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.m_94199_(256);
        this.m_142416_(addOutputItemField);

        EditBox addOutputCountField = new EditBox(this.f_96547_, left + 85, y, 25, 20, Component.m_237113_(""));
        addOutputCountField.m_257771_(Component.m_237113_("1"));
        addOutputCountField.m_94199_(256);
        this.m_142416_(addOutputCountField);

        EditBox addOutputChanceField = new EditBox(this.f_96547_, left + 115, y, 35, 20, Component.m_237113_(""));
        addOutputChanceField.m_257771_(Component.m_237113_("1.0"));
        addOutputChanceField.m_94199_(256);
        this.m_142416_(addOutputChanceField);

        Button addOutputBrowse = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.browse"),
                btn -> Minecraft.m_91087_().m_91152_(
                        new ItemPickerScreen(this, selected -> addOutputItemField.m_94144_(
                                Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(
                                        selected.m_41720_())).toString()))))
                .m_252987_(left + 155, y, 20, 20).m_253136_();
        this.m_142416_(addOutputBrowse);

        Button addOutputButton = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.add"),
                        btn ->
                        {
                            // tryAddPendingItemOutput is given the three add fields, the output
                            // list and the ItemOutput constructor. The rebuild that follows gives
                            // any entry it appended its own row and resets the add row to blank.
                            tryAddPendingItemOutput(addOutputItemField, addOutputCountField,
                                    addOutputChanceField, recipeData.outputs,
                                    MillingRecipeData.ItemOutput::new);
                            this.m_232761_();
                        })
                .m_252987_(left + 180, y, 20, 20).m_253136_();
        this.m_142416_(addOutputButton);

        y += 30;

        processingTimeField = new EditBox(this.f_96547_, left, y, 50, 20, Component.m_237113_(""));
        processingTimeField.m_257771_(
                Component.m_237115_("gui.visual_recipe_edit_create.hint.time"));
        processingTimeField.m_94199_(256);
        // A time of 0 or less is shown as blank so the hint appears. Typed text is parsed with 0
        // as the second argument to parseInt, where the input and output counts pass 1.
        processingTimeField.m_94144_(
                recipeData.processingTime > 0 ? String.valueOf(recipeData.processingTime) : "");
        processingTimeField.m_94151_(s -> recipeData.processingTime = parseInt(s, 0));
        this.m_142416_(processingTimeField);

        Button saveButton = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.save"),
                btn ->
                {
                    // Text still in the add row goes through tryAddPendingItemOutput before
                    // serializing, so an output typed but never added can still reach the JSON. No
                    // rebuild follows, so the add fields keep their text after saving.
                    tryAddPendingItemOutput(
                            addOutputItemField,
                            addOutputCountField,
                            addOutputChanceField,
                            recipeData.outputs,
                            MillingRecipeData.ItemOutput::new);

                    ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
                })
                .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20)
                .m_253136_();
        this.m_142416_(saveButton);
    }

    /**
     * Builds one editable output row with item, count and chance fields, a browse button and a
     * delete button, at offsets 0, 85, 115, 155 and 180 from x. Count and chance text is converted
     * by parseInt and parseFloat, with 1 and 1.0f as second arguments, before reaching the
     * consumers. Item text is passed on untrimmed, unlike the input field's.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> onItemChange,
                                     Consumer<Integer> onCountChange,
                                     Consumer<Float> onChanceChange,
                                     Runnable onDelete)
    {
        EditBox itemField = new EditBox(this.f_96547_, x, y, 80, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(onItemChange);
        this.m_142416_(itemField);

        EditBox countField = new EditBox(this.f_96547_, x + 85, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        countField.m_94151_(s -> onCountChange.accept(parseInt(s, 1)));
        this.m_142416_(countField);

        EditBox chanceField = new EditBox(this.f_96547_, x + 115, y, 35, 20, Component.m_237113_(""));
        chanceField.m_94199_(256);
        chanceField.m_94144_(String.valueOf(chance));
        chanceField.m_94151_(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        this.m_142416_(chanceField);

        // The picker writes the chosen registry key into this row's itemField, not into recipeData
        // directly.
        Button browseBtn = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.browse"),
                btn -> Minecraft.m_91087_().m_91152_(
                        new ItemPickerScreen(this, selected -> itemField.m_94144_(
                                Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(
                                        selected.m_41720_())).toString()))))
                .m_252987_(x + 155, y, 20, 20).m_253136_();
        this.m_142416_(browseBtn);

        // Delete only runs the supplied callback; removing the entry and rebuilding are left to
        // the caller.
        Button deleteBtn = Button.m_253074_(Component.m_237113_("X"), btn -> onDelete.run())
                .m_252987_(x + 180, y, 20, 20).m_253136_();
        this.m_142416_(deleteBtn);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick)
    {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_(
                "gui.visual_recipe_edit_create.label.input"), this.f_96543_ / 2 - 150, 20, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_(
                        "gui.visual_recipe_edit_create.label.outputs"), this.f_96543_ / 2 - 150, 50,
                0xAAAAAA);
    }

    protected void m_267719_()
    {
    }

    /**
     * Runs m_169413_ and then m_7856_, so every widget, including each output row and its captured
     * index, is rebuilt from recipeData.
     */
    protected void m_232761_()
    {
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Copies an existing recipe into recipeData. Only the first ingredient and its first matching
     * stack are used. If there are no ingredients or no stacks, the input is left as it was.
     */
    public void loadFromRecipe(ProcessingRecipe<?> recipe)
    {
        if(!recipe.m_7527_().isEmpty())
        {
            Ingredient ing = recipe.m_7527_().get(0);
            ItemStack[] stacks = ing.m_43908_();
            if(stacks.length > 0)
            {
                recipeData.input.item = Objects.requireNonNull(
                        ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString();
                // The input is always loaded as a plain item with count 1, so whatever the
                // ingredient matched, only one item id is kept.
                recipeData.input.isTag = false;
                recipeData.input.count = 1;
            }
        }

        // Outputs are replaced, not merged. Each rollable result becomes one ItemOutput with the
        // stack's registry key, its m_41613_ value as count and its chance.
        recipeData.outputs.clear();
        for(ProcessingOutput out : recipe.getRollableResults())
        {
            recipeData.outputs.add(
                    new MillingRecipeData.ItemOutput(Objects.requireNonNull(
                            ForgeRegistries.ITEMS.getKey(out.getStack().m_41720_())).toString(),
                            out.getStack().m_41613_(), out.getChance()));
        }
        recipeData.processingTime = recipe.getProcessingDuration();

        // Widgets read recipeData when m_7856_ builds them, so a rebuild is run only once f_96541_
        // is set. Until then, any later m_7856_ run picks up the loaded values.
        if(this.f_96541_ != null)
            this.m_232761_();
    }
}
