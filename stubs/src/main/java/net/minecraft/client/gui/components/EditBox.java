// Stand-in for the game's text field: a value up to a maximum length (32 unless set), a hint
// shown while it is empty, and a responder told of every change. Typed characters go at the end
// and Backspace takes the last one away. It draws on one line, line breaks shown as \n.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;

    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value.substring(0, length));
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
    }

    public void setTextColor(int color) {
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || value.length() >= maxLength) return false;
        setValue(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != KEY_BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() && hint != null ? "(" + hint.getString() + ")" : "\"" + value.replace("\n", "\\n") + "\"";
        guiGraphics.widget(isFocused() ? "field*" : "field", shown, x, y, width, height);
    }
}
