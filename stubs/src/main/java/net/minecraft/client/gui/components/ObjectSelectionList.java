// Stand-in for the game's scrolling list: rows laid out from its top by item height, scrolled by
// half a row per wheel step; a click goes to the row under the mouse. Only rows that lie wholly
// inside the list are drawn.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    public abstract static class Entry<E extends Entry<E>> {
        public abstract void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick);

        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return false;
        }

        public abstract Component getNarration();
    }

    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public void updateSizeAndPosition(int width, int height, int y) {
        this.width = width;
        this.height = height;
        this.y = y;
        setScrollAmount(scrollAmount);
    }

    public List<E> children() {
        return entries;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    protected void clearEntries() {
        entries.clear();
        scrollAmount = 0;
    }

    public int getRowWidth() {
        return 220;
    }

    protected int getScrollbarPosition() {
        return x + width / 2 + 124;
    }

    public int getRowLeft() {
        return x + width / 2 - getRowWidth() / 2 + 2;
    }

    protected int getRowTop(int index) {
        return y + 4 - (int) scrollAmount + index * itemHeight;
    }

    public int getMaxScroll() {
        return Math.max(0, entries.size() * itemHeight + 4 - (height - 4));
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(getMaxScroll(), amount));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    /**
     * Any click on a row returns true here, whatever the entry's mouseClicked answers, and no
     * entry becomes focused; the game's list returns true only when the entry accepts the click,
     * and then focuses it.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        int left = getRowLeft();
        if (mouseX < left || mouseX >= left + getRowWidth()) return false;
        int index = (int) Math.floor((mouseY - y - 4 + scrollAmount) / itemHeight);
        if (index < 0 || index >= entries.size()) return false;
        entries.get(index).mouseClicked(mouseX, mouseY, button);
        return true;
    }

    /**
     * Only the summary and the rows are recorded; the game's list also paints its background,
     * scrollbar and selection highlight.
     */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.widget("list", entries.size() + " rows, scrolled " + (int) scrollAmount + " of " + getMaxScroll(), x, y, width, height);
        for (int i = 0; i < entries.size(); i++) {
            int top = getRowTop(i);
            if (top < y || top + itemHeight - 4 > y + height) continue;
            boolean hovering = mouseY >= top && mouseY < top + itemHeight && mouseX >= getRowLeft() && mouseX < getRowLeft() + getRowWidth();
            entries.get(i).render(guiGraphics, i, top, getRowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY, hovering, partialTick);
        }
    }
}
