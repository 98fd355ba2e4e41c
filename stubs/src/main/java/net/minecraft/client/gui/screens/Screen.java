// Stand-in for the game's screen: its widgets, focus, and the input the game delivers to it.
// The first open runs init(); opening it again (returning from another screen) or resizing the
// window runs repositionElements(), which rebuilds the widgets unless the screen says otherwise.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public static final int KEY_ESCAPE = 256;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) {
            init();
        } else {
            repositionElements();
        }
        initialized = true;
    }

    protected void init() {
    }

    /** The game calls this when the window is resized while the screen is open. */
    public void resize(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        repositionElements();
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        children.remove(widget);
        if (focused == widget) focused = null;
    }

    protected void clearWidgets() {
        children.clear();
        focused = null;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    /**
     * No background is drawn first, unlike the game's screen, whose render calls renderBackground
     * before the widgets.
     */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(children)) {
            widget.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                if (focused != null) focused.setFocused(false);
                focused = widget;
                widget.setFocused(true);
                return true;
            }
        }
        return false;
    }

    /**
     * The release goes to the focused widget here, while the game's screen sends it to the widget
     * under the mouse.
     */
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return focused != null && focused.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.isMouseOver(mouseX, mouseY) && widget.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        }
        return false;
    }

    /**
     * Tab and the arrow keys move no focus here, unlike the game's screen, which uses them for
     * focus navigation.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
