/*
 * Builds a client-side editor for a splashing recipe that lives in one SplashingRecipeData
 * instance: each widget takes its starting text from that data, and its lambdas write edits
 * straight back into it. m_7856_ lays out the input row, one row per existing output, an empty
 * "add output" row and a Save button, all from the current data. Any change to the length of the
 * outputs list is followed by m_232761_, which rebuilds the widgets so the rows match the list
 * again. loadFromRecipe fills the data from an existing ProcessingRecipe, and Save sends the data
 * as JSON in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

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
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class SplashingRecipeEditScreen extends BaseScreen {
    /**
     * Created once with the screen and never replaced, so edits survive every widget rebuild done
     * by m_232761_.
     */
    private final SplashingRecipeData recipeData = new SplashingRecipeData();
    /**
     * Kept as a field because the toggle and browse lambdas change this box's hint and text after
     * layout.
     */
    private EditBox inputItemField;

    public SplashingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.splashing"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The column starts 150 px left of centre, and each row ends at x + 200 with its last 20
        // px button; with a width of 400, x is 50.
        int x = this.f_96543_ / 2 - 150;
        int y = 35;

        // Input
        inputItemField = new EditBox(this.f_96547_, x, y, 80, 20, Component.m_237113_(recipeData.input.item));
        inputItemField.m_94199_(256);
        inputItemField.m_94144_(recipeData.input.item);
        inputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        // Leading and trailing spaces are trimmed before the id is stored in the data.
        inputItemField.m_94151_(s -> recipeData.input.item = s.trim());
        this.m_142416_(inputItemField);

        EditBox inputCountField = new EditBox(this.f_96547_, x + 85, y, 20, 20, Component.m_237113_(""));
        inputCountField.m_94199_(256);
        inputCountField.m_94144_(String.valueOf(recipeData.input.count));
        inputCountField.m_94151_(s -> recipeData.input.count = parseInt(s, 1));
        this.m_142416_(inputCountField);

        // The label shows the current isTag value. A click flips the flag, relabels the button and
        // switches the hint, so the same text box holds either an item id or a tag id.
        Button modeToggleButton = Button.m_253074_(Component.m_237113_(recipeData.input.isTag ? "Tag" : "Item"), b -> {
            recipeData.input.isTag = !recipeData.input.isTag;
            b.m_93666_(Component.m_237113_(recipeData.input.isTag ? "Tag" : "Item"));
            inputItemField.m_257771_(Component.m_237115_(recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        }).m_252987_(x + 110, y, 20, 20).m_253136_();
        this.m_142416_(modeToggleButton);

        // Chooses the tag picker or the item picker from isTag at click time; either way, the
        // result is written into inputItemField.
        Button inputBrowse = Button.m_253074_(Component.m_237113_("..."), b -> {
            if (recipeData.input.isTag) {
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, tagId -> inputItemField.m_94144_(tagId)));
            } else {
                // requireNonNull throws if the picked item has no registry key.
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                    inputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())
                ));
            }
        }).m_252987_(x + 135, y, 20, 20).m_253136_();
        this.m_142416_(inputBrowse);

        y += 30;

        // Outputs
        for (int i = 0; i < recipeData.outputs.size(); i++) {
            // The index is captured per row, and the lambdas look up outputs.get(index) each time
            // they run. The delete action therefore rebuilds right after remove, so later rows get
            // fresh indices that match the shorter list.
            final int index = i;
            SplashingRecipeData.ItemOutput out = recipeData.outputs.get(i);
            createItemOutputRow(x, y, out.item, out.count, out.chance,
              (str) -> recipeData.outputs.get(index).item = str,
              (c) -> recipeData.outputs.get(index).count = c,
              (p) -> recipeData.outputs.get(index).chance = p,
              () -> { recipeData.outputs.remove(index); m_232761_(); });
            // Rows are 25 px apart; with two outputs, rows sit at y 65 and 90 and the add row at
            // 115.
            y += 25;
        }

        // Add new output slot
        EditBox addOutputItemField = new EditBox(this.f_96547_, x, y, 80, 20, Component.m_237113_(""));
        addOutputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.m_94199_(256);
        this.m_142416_(addOutputItemField);

        EditBox addOutputCountField = new EditBox(this.f_96547_, x + 85, y, 25, 20, Component.m_237113_(""));
        // "1" and "1.0" are hints only; the fields start empty.
        addOutputCountField.m_257771_(Component.m_237113_("1"));
        addOutputCountField.m_94199_(256);
        this.m_142416_(addOutputCountField);

        EditBox addOutputChanceField = new EditBox(this.f_96547_, x + 115, y, 35, 20, Component.m_237113_(""));
        addOutputChanceField.m_257771_(Component.m_237113_("1.0"));
        addOutputChanceField.m_94199_(256);
        this.m_142416_(addOutputChanceField);

        this.m_142416_(Button.m_253074_(Component.m_237113_("..."), b ->
          Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
            addOutputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())
          ))).m_252987_(x + 155, y, 20, 20).m_253136_());

        // The rebuild after tryAddPendingItemOutput turns any newly added output into a normal
        // editable row and gives a fresh, empty add row.
        this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> {
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs, SplashingRecipeData.ItemOutput::new);
            m_232761_();
        }).m_252987_(x + 180, y, 20, 20).m_253136_());

        // Save
        Button saveButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.save"), b -> {
            // Runs tryAddPendingItemOutput first so the JSON is built after the add row's contents
            // have been offered to the outputs list.
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs, SplashingRecipeData.ItemOutput::new);
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(saveButton);
    }

    /**
     * Uses the same column offsets as the add row (0, 85, 115, 155, 180), so existing outputs line
     * up with it. The callbacks let the caller decide which list element each field edits.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     java.util.function.Consumer<String> onItem,
                                     java.util.function.Consumer<Integer> onCount,
                                     java.util.function.Consumer<Float> onChance,
                                     Runnable onDelete) {
        EditBox itemField = new EditBox(this.f_96547_, x, y, 80, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(onItem);
        this.m_142416_(itemField);

        EditBox countField = new EditBox(this.f_96547_, x + 85, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        // Each edit passes the parsed number on through onCount, and parseFloat for the chance
        // gets 1.0f as its second argument.
        countField.m_94151_(s -> onCount.accept(parseInt(s, 1)));
        this.m_142416_(countField);

        EditBox chanceField = new EditBox(this.f_96547_, x + 115, y, 35, 20, Component.m_237113_(""));
        chanceField.m_94199_(256);
        chanceField.m_94144_(String.valueOf(chance));
        chanceField.m_94151_(s -> onChance.accept(parseFloat(s, 1.0f)));
        this.m_142416_(chanceField);

        this.m_142416_(Button.m_253074_(Component.m_237113_("..."), b ->
          Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
            itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())
          ))).m_252987_(x + 155, y, 20, 20).m_253136_());

        // The delete button only runs onDelete; the caller removes the element and rebuilds.
        this.m_142416_(Button.m_253074_(Component.m_237113_("X"), b -> onDelete.run()).m_252987_(x + 180, y, 20, 20).m_253136_());
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Draws the title at y 10 and section labels at y 20 and 50, just above the input row (y
        // 35) and the first output row (y 65).
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        int x = this.f_96543_ / 2 - 150;
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.input"), x, 20, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.outputs"), x, 50, 0xAAAAAA);
    }

    protected void m_267719_() {}

    /**
     * Calls m_169413_ and then m_7856_, so every widget is built again from recipeData.
     */
    protected void m_232761_() {
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * On null, nothing in recipeData changes; the screen only rebuilds when f_96541_ is set.
     */
    public void loadFromRecipe(ProcessingRecipe<?> recipe) {
        if (recipe == null) {
            if (this.f_96541_ != null) {
                this.m_232761_();
            }
            return;
        }

        // Only the first ingredient and its first matching stack are read, so a tag ingredient
        // becomes a plain item id with isTag false and count 1. If the ingredient has no stacks,
        // the input keeps its previous values.
        if (!recipe.m_7527_().isEmpty()) {
            Ingredient ing = recipe.m_7527_().get(0);
            ItemStack[] stacks = ing.m_43908_();
            if (stacks.length > 0) {
                recipeData.input.item = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString();
                recipeData.input.isTag = false;
                recipeData.input.count = 1;
            }
        }

        // The outputs are replaced, not merged: each rollable result keeps its stack count and
        // chance.
        recipeData.outputs.clear();
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.outputs.add(new SplashingRecipeData.ItemOutput(
                Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(out.getStack().m_41720_())).toString(),
                out.getStack().m_41613_(),
                out.getChance()
            ));
        }

        // When f_96541_ is null, nothing is rebuilt here; the new data appears when m_7856_ next
        // runs.
        if (this.f_96541_ != null) {
            this.m_232761_();
        }
    }
}
