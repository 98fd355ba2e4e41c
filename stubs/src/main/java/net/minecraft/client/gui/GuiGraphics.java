// Stand-in for the game's renderer: it draws nothing and records each widget, string and item
// drawn, with its position, so that a screen can be printed as text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One thing drawn: its kind (button, field, checkbox, list, text, item, tooltip), text and box. */
    public record Drawn(String kind, String text, int x, int y, int width, int height) {
        @Override
        public String toString() {
            return width > 0 ? String.format("%s %s at %d,%d %dx%d", kind, text, x, y, width, height)
                    : String.format("%s %s at %d,%d", kind, text, x, y);
        }
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void widget(String kind, String text, int x, int y, int width, int height) {
        drawn.add(new Drawn(kind, text, x, y, width, height));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        drawn.add(new Drawn("text", "\"" + text + "\"", x, y, 0, 0));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /**
     * Draws and records nothing here, while the game's fill paints the rectangle in the given
     * colour.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add(new Drawn("item", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), x, y, 16, 16));
    }

    /**
     * Only a stack count above one is recorded here; the game also draws the durability bar and
     * the cooldown overlay.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) drawString(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFF);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderTooltip(font, stack.getHoverName(), x, y);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        drawn.add(new Drawn("tooltip", "\"" + text.getString() + "\"", x, y, 0, 0));
    }
}
