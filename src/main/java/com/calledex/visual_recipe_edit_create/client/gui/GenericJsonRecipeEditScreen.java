/*
 * JSON fallback editor that builds a pretty-printed skeleton holding the recipe's type id and
 * empty ingredients and results arrays. The skeleton goes into one large text box, and the save
 * button sends that box's text to the server unchanged in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * Generic editor screen that lets users directly edit the recipe JSON.
 */
@OnlyIn(Dist.CLIENT)
public class GenericJsonRecipeEditScreen extends BaseScreen {

    /**
     * Only its type id is read, to fill the skeleton.
     */
    private final Recipe<?> originalRecipe;
    private EditBox jsonEditBox;

    public GenericJsonRecipeEditScreen(Recipe<?> recipe) {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.json"));
        this.originalRecipe = recipe;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int x = 10;
        int y = 20;
        // Build default JSON skeleton
        com.google.gson.JsonObject skeleton = new com.google.gson.JsonObject();
        // The recipe type's own id, e.g. "create:filling", whatever the recipe id's namespace.
        skeleton.addProperty("type", originalRecipe.m_6671_().toString());
        com.google.gson.JsonArray ingredientsArr = new com.google.gson.JsonArray();
        skeleton.add("ingredients", ingredientsArr);

        com.google.gson.JsonArray resultsArr = new com.google.gson.JsonArray();
        skeleton.add("results", resultsArr);

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        // m_7856_ always puts this skeleton into a new box, so a rebuild through m_232761_
        // replaces any edited text with it.
        String defaultJson = gson.toJson(skeleton);

        // Spans the width minus 10 on each side and runs from y 20 to f_96544_ - 60, clear of the
        // save button at f_96544_ - 30.
        this.jsonEditBox = new EditBox(this.f_96547_, x, y, this.f_96543_ - 20, this.f_96544_ - 80, Component.m_237113_(defaultJson));
        // Allows 10000 characters, far more than the 256 set on the other screens' boxes.
        this.jsonEditBox.m_94199_(10000);
        this.jsonEditBox.m_94144_(defaultJson);
        this.m_142416_(this.jsonEditBox);

        Button btnSave = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.save"), btn -> {
            String rawJson = this.jsonEditBox.m_94155_();
            // Nothing is parsed or checked here; whatever text is in the box is sent.
            ModPackets.sendToServer(new C2SSaveRecipePacket(rawJson));
        }).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(btnSave);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        m_280273_(pGuiGraphics);
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

        pGuiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 5, 0xFFFFFF);
    }

    @Override
    protected void m_267719_() { /* widgets are not repositioned on resize */ }

    @Override
    protected void m_232761_() {
        // Calls m_169413_ and then m_7856_, so the box comes back holding the skeleton text.
        this.m_169413_();
        this.m_7856_();
    }
}
