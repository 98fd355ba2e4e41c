/*
 * Builds a client-side form for editing a sandpaper polishing recipe, with one input (an item or a
 * tag) and one output item with a count. Every widget writes into a single
 * SandPaperPolishingRecipeData. m_7856_ creates the widgets, and each text callback copies its
 * value into that data object. Picker screens fill the fields, and the save button sends the data
 * as JSON in a C2SSaveRecipePacket. loadFromRecipe copies an existing recipe's first input and
 * first result into the data, then rebuilds the widgets so they show the new values.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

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
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * Screen for editing sandpaper polishing recipes.
 */
@OnlyIn(Dist.CLIENT)
public class SandPaperPolishingRecipeEditScreen extends BaseScreen {

    /**
     * Created once and final, so it outlives widget rebuilds; the fields are always re-filled from
     * it.
     */
    private final SandPaperPolishingRecipeData recipeData = new SandPaperPolishingRecipeData();

    /**
     * Kept as fields so the picker callbacks can set their text later.
     */
    private EditBox inputField;
    private EditBox outputField;

    public SandPaperPolishingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.sandpaper_polishing"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The form column starts 100 pixels left of centre; with a width of 320, x is 60. The
        // input row is at y 40 and the output row at 70.
        int x = this.f_96543_ / 2 - 100;
        int y = 40;

        // Input field
        inputField = new EditBox(this.f_96547_, x, y, 100, 20,
                Component.m_237113_(recipeData.inputItem));
        inputField.m_94199_(256);
        inputField.m_94144_(recipeData.inputItem);
        // The hint depends on the mode at build time; the toggle below replaces it when the mode
        // changes.
        inputField.m_257771_(Component.m_237115_(recipeData.inputIsTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        // Text is trimmed before it is stored, so " minecraft:stone " is saved without the spaces.
        inputField.m_94151_(s -> recipeData.inputItem = s.trim());
        this.m_142416_(inputField);

        // Tag toggle
        Button inputTagToggle = Button.m_253074_(Component.m_237113_(recipeData.inputIsTag ? "Tag" : "Item"), b -> {
            // Only the flag flips; the typed text stays, so the same string is saved as either a
            // tag or an item id.
            recipeData.inputIsTag = !recipeData.inputIsTag;
            b.m_93666_(Component.m_237113_(recipeData.inputIsTag ? "Tag" : "Item"));
            inputField.m_257771_(Component.m_237115_(
                    recipeData.inputIsTag ? "gui.visual_recipe_edit_create.hint.tag" :
                            "gui.visual_recipe_edit_create.hint.item"));
        }).m_252987_(x + 105, y, 20, 20).m_253136_();
        this.m_142416_(inputTagToggle);

        // Browse button
        Button inputBrowse = Button.m_253074_(Component.m_237113_("..."), b -> {
            // The picker depends on the current mode. requireNonNull throws if the chosen item has
            // no registry key.
            if (recipeData.inputIsTag) {
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, tag -> inputField.m_94144_(tag)));
            } else {
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack ->
                        inputField.m_94144_(((ResourceLocation) Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))).toString())));
            }
        }).m_252987_(x + 130, y, 20, 20).m_253136_();
        this.m_142416_(inputBrowse);

        y += 30;

        // Output field
        outputField = new EditBox(this.f_96547_, x, y, 80, 20,
                Component.m_237113_(recipeData.outputItem));
        outputField.m_94199_(256);
        outputField.m_94144_(recipeData.outputItem);
        outputField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        outputField.m_94151_(s -> recipeData.outputItem = s.trim());
        this.m_142416_(outputField);

        // The count box is local because nothing else writes to it; its callback parses the text
        // on every edit.
        EditBox countField = new EditBox(this.f_96547_, x + 85, y, 30, 20,
                Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(recipeData.outputCount));
        // Text that is empty or not numeric stores 1. For example, "" and "x" give 1 and " 5 "
        // gives 5, while "0" or "-2" are stored as given.
        countField.m_94151_(s -> recipeData.outputCount = parseInt(s));
        this.m_142416_(countField);

        Button outputBrowse = Button.m_253074_(Component.m_237113_("..."), b -> {
            Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack ->
                    outputField.m_94144_(((ResourceLocation) Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))).toString())));
        }).m_252987_(x + 120, y, 20, 20).m_253136_();
        this.m_142416_(outputBrowse);

        // Save button
        Button saveButton = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.save"),
                b -> ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()))
        ).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(saveButton);
    }

    /**
     * Trims first so padded input still parses, and falls back to 1 rather than failing.
     */
    private int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn before super so the widgets appear on top of it.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        // The labels at y 25 and 55 sit 15 pixels above the rows at 40 and 70.
        guiGraphics.m_280430_(this.f_96547_,
                Component.m_237115_("gui.visual_recipe_edit_create.label.input"),
                this.f_96543_ / 2 - 100, 25, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_,
                Component.m_237115_("gui.visual_recipe_edit_create.label.output"),
                this.f_96543_ / 2 - 100, 55, 0xAAAAAA);
    }

    @Override
    protected void m_267719_() {
    }

    @Override
    protected void m_232761_() {
        // Clears the widgets and builds them again; because m_7856_ reads from recipeData, values
        // entered earlier survive.
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Load recipe data from an existing recipe.
     */
    public void loadFromRecipe(ProcessingRecipe<?> recipe) {
        // Uses only the first ingredient and its first matching stack. A tag ingredient therefore
        // becomes a single item, and inputIsTag is forced to false. An empty ingredient list
        // leaves the input unchanged.
        if (!recipe.m_7527_().isEmpty()) {
            Ingredient input = recipe.m_7527_().get(0);
            ItemStack[] stacks = input.m_43908_();
            if (stacks.length > 0) {
                recipeData.inputItem = ((ResourceLocation) Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_()))).toString();
                recipeData.inputIsTag = false;
            }
        }

        // Uses only the first rollable result, taking its item and stack count.
        if (!recipe.getRollableResults().isEmpty()) {
            ProcessingOutput output = recipe.getRollableResults().get(0);
            recipeData.outputItem = ((ResourceLocation) Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(output.getStack().m_41720_()))).toString();
            recipeData.outputCount = output.getStack().m_41613_();
        }

        // Rebuilds only when f_96541_ is set; otherwise the loaded values appear whenever m_7856_
        // next runs.
        if (this.f_96541_ != null) {
            m_232761_();
        }
    }
}
