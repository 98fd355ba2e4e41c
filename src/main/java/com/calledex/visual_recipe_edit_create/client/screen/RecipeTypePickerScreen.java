/*
 * Shows one centered button for each of the four recipe type keys. A click passes that key to the
 * caller's callback and then returns to the parent screen. The callback runs before the screen
 * switch, so the parent already holds the choice when it is shown again.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class RecipeTypePickerScreen extends BaseScreen {
    private final Consumer<String> callback;

    /**
     * Each key also forms the translation key of its button label, by appending it to the
     * recipe_type prefix.
     */
    private static final List<String> TYPES = List.of(
            "pressing", "cutting", "deploying", "filling"
    );

    protected RecipeTypePickerScreen(Screen parent, Consumer<String> callback) {
        super(Component.translatable("gui.visual_recipe_edit_create.pick_type"));
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    protected void init() {
        // Buttons are 20 high and spaced 22 apart from y 30, giving tops at 30, 52, 74 and 96.
        int y = 30;
        for (String type : TYPES) {
            Component displayName = Component.translatable("gui.visual_recipe_edit_create.recipe_type." + type);
            Button btn = Button.builder(displayName, b -> {
                // The loop variable is captured per iteration, so each button reports its own
                // type.
                callback.accept(type);
                if (minecraft != null) minecraft.setScreen(parent);
            }).bounds(width / 2 - 60, y, 120, 20).build();
            addRenderableWidget(btn);
            y += 22;
        }
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 10, 0xFFFFFF);
    }
}
