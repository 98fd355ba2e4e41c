/*
 * Lets the user type a recipe as raw JSON for a given recipe type id and sends the text unchanged
 * to the server. init fills the box with a pretty-printed template whose type is recipeTypeId and
 * whose ingredients and results are empty arrays.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * 通用 JSON 配方编辑界面
 */
@OnlyIn(Dist.CLIENT)
public class GenericJsonRecipeEditScreen extends BaseScreen {
    /**
     * Written into the template's type field on every init.
     */
    private final String recipeTypeId;
    private EditBox jsonEditBox;

    public GenericJsonRecipeEditScreen(String recipeTypeId) {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.json"));
        this.recipeTypeId = recipeTypeId;
    }

    @Override
    protected void init() {
        super.init();

        int boxW = this.width - 20;
        int boxH = this.height - 80;
        int x = 10;
        int y = 20;

        // 默认模板
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);
        json.add("ingredients", new JsonArray());
        json.add("results", new JsonArray());
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String defaultJson = gson.toJson(json);

        this.jsonEditBox = new EditBox(this.font, x, y, boxW, boxH, Component.literal(defaultJson));
        // The limit is set before setValue because EditBox cuts a longer value down to its max
        // length, and the default limit would cut the template short.
        this.jsonEditBox.setMaxLength(10000);
        this.jsonEditBox.setValue(defaultJson);
        this.addRenderableWidget(this.jsonEditBox);

        // 保存按钮
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"), (button) -> {
            // The text goes out exactly as typed; it is not parsed or checked on the client.
            String rawJson = this.jsonEditBox.getValue();
            // 发送数据包到服务端
            ModPackets.sendToServer(new C2SSaveRecipePacket(rawJson));
        }).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build();

        this.addRenderableWidget(saveButton);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);
    }

    /**
     * Resizing does nothing here. A rebuild would call init, which puts the template back in place
     * of anything typed.
     */
    @Override
    protected void repositionElements() {
        // No-op
    }

    @Override
    protected void rebuildWidgets() {
        this.clearWidgets();
        this.init();
    }
}
