/*
 * Shows every registered item except air in a nine-column grid sorted by registry id, with a
 * search box that filters by display name or id. A left click on a slot hands a copy of that stack
 * to the callback, then returns to the parent screen. scrollOffset counts whole rows and is shared
 * by render, mouseClicked and mouseDragged, each of which recomputes the visible row count from
 * height and startY. A left click on the scroll track starts a drag that ends on left-button
 * release.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class ItemPickerScreen extends BaseScreen {
    /**
     * Receives the chosen stack, called once for a click on a slot, before the screen switch.
     */
    private final Consumer<ItemStack> callback;
    private final List<ItemStack> allItems;
    /**
     * Replaced rather than changed in place; it keeps allItems' order.
     */
    private List<ItemStack> filteredItems;

    private final int cols = 9;
    private final int slotSize = 18;
    private int startX;
    private int startY;

    /**
     * Measured in rows, not pixels, and kept between 0 and maxScroll.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;
    private boolean isScrolling = false;
    private static final int SCROLL_BAR_WIDTH = 6;

    public ItemPickerScreen(Screen parent, Consumer<ItemStack> callback) {
        super(Component.translatable("gui.visual_recipe_edit_create.item_picker.title"));
        this.parent = parent;
        this.callback = callback;
        this.allItems = new ArrayList<>();
        this.filteredItems = new ArrayList<>();
    }

    @Override
    protected void init() {
        super.init();

        // Cleared first because init can run again, which would otherwise add every item a second
        // time.
        allItems.clear();
        BuiltInRegistries.ITEM.stream()
            .filter(item -> item != Items.AIR)
            .sorted(Comparator.comparing(BuiltInRegistries.ITEM::getKey))
            .forEach(item -> allItems.add(new ItemStack(item)));

        filteredItems = new ArrayList<>(allItems);

        int searchX = width / 2 - 100;
        int searchY = 10;
        EditBox searchBox = new EditBox(font, searchX, searchY, 200, 20, Component.literal(""));
        searchBox.setHint(Component.translatable("gui.visual_recipe_edit_create.item_picker.search"));
        searchBox.setResponder(this::updateFilter);
        addRenderableWidget(searchBox);

        // Centres the 162 px wide grid (9 × 18), e.g. width 400 gives startX 119.
        startX = (width - cols * slotSize) / 2;
        startY = searchY + 30;

        // Must follow the startY assignment, since the visible row count depends on it.
        updateMaxScroll();
    }

    private void updateFilter(String text) {
        // Case-insensitive substring match; an empty query restores the full list.
        String lower = text.toLowerCase();
        if (lower.isEmpty()) {
            filteredItems = new ArrayList<>(allItems);
        } else {
            filteredItems = allItems.stream().filter(stack -> {
                String name = stack.getHoverName().getString().toLowerCase();
                String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase();
                return name.contains(lower) || id.contains(lower);
            }).collect(Collectors.toList());
        }
        // Returns to the top so the offset cannot point past the end of a shorter list.
        scrollOffset = 0;
        updateMaxScroll();
    }

    private void updateMaxScroll() {
        // E.g. 20 items give ceil(20 / 9) = 3 rows; at height 240 visibleRows is (240 - 40 - 10) /
        // 18 = 10, so maxScroll is max(0, 3 - 10) = 0 and no bar is shown.
        int rows = (int) Math.ceil(filteredItems.size() / (double) cols);
        int visibleRows = (height - startY - 10) / slotSize;
        maxScroll = Math.max(0, rows - visibleRows);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawCenteredString(font, this.title, width / 2, 5, 0xFFFFFF);

        int visibleRows = (height - startY - 10) / slotSize;
        int fromIndex = scrollOffset * cols;
        // One row more than fits is drawn so that a partly visible bottom row appears; the end is
        // capped at the list size.
        int toIndex = Math.min(fromIndex + (visibleRows + 1) * cols, filteredItems.size());

        ItemStack hoveredStack = null;
        int hoveredX = 0, hoveredY = 0;

        for (int i = fromIndex; i < toIndex; i++) {
            int index = i - fromIndex;
            int col = index % cols;
            int row = index / cols;
            int x = startX + col * slotSize;
            int y = startY + row * slotSize;

            ItemStack stack = filteredItems.get(i);
            guiGraphics.renderItem(stack, x, y);
            guiGraphics.renderItemDecorations(font, stack, x, y);

            // Half-open bounds give a pixel on a slot edge to one slot only.
            if (mouseX >= x && mouseX < x + slotSize && mouseY >= y && mouseY < y + slotSize) {
                guiGraphics.fill(x, y, x + slotSize, y + slotSize, 0x80FFFFFF);
                hoveredStack = stack;
                hoveredX = mouseX;
                hoveredY = mouseY;
            }
        }

        // Drawn after the loop so the tooltip covers slots drawn later.
        if (hoveredStack != null) {
            guiGraphics.renderTooltip(font, hoveredStack, hoveredX, hoveredY);
        }

        if (maxScroll > 0) {
            int scrollBarX = startX + cols * slotSize + 4;
            int scrollBarHeight = visibleRows * slotSize;
            int scrollBarTop = startY;

            // The thumb shows the visible share, at least 10 px; e.g. track 180, visibleRows 10,
            // maxScroll 5 gives 180 × 10 / 15 = 120, and thumbY moves 60 / 5 = 12 px for each row
            // of offset.
            int thumbHeight = Math.max(10, scrollBarHeight * visibleRows / (maxScroll + visibleRows));
            int thumbY = scrollBarTop + scrollOffset * (scrollBarHeight - thumbHeight) / maxScroll;

            guiGraphics.fill(scrollBarX, scrollBarTop,
                scrollBarX + SCROLL_BAR_WIDTH, scrollBarTop + scrollBarHeight,
                0xFFAAAAAA);

            guiGraphics.fill(scrollBarX, thumbY,
                scrollBarX + SCROLL_BAR_WIDTH, thumbY + thumbHeight,
                0xFFFFFFFF);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (maxScroll > 0) {
            // A wheel step up (positive scrollY) lowers the offset; the cast truncates, e.g. 3 -
            // 0.5 = 2.5 becomes 2. true is returned even when nothing scrolls, which consumes the
            // event.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - scrollY));
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int visibleRows = (height - startY - 10) / slotSize;

            int scrollBarX = startX + cols * slotSize + 4;
            int scrollBarTop = startY;
            int scrollBarHeight = visibleRows * slotSize;

            // A press anywhere on the track starts dragging, but the offset changes only once the
            // mouse moves.
            if (maxScroll > 0 && mouseX >= scrollBarX && mouseX < scrollBarX + SCROLL_BAR_WIDTH &&
                mouseY >= scrollBarTop && mouseY < scrollBarTop + scrollBarHeight) {
                isScrolling = true;
                return true;
            }

            int fromIndex = scrollOffset * cols;
            int toIndex = Math.min(fromIndex + (visibleRows + 1) * cols, filteredItems.size());

            for (int i = fromIndex; i < toIndex; i++) {
                int index = i - fromIndex;
                int col = index % cols;
                int row = index / cols;
                int x = startX + col * slotSize;
                int y = startY + row * slotSize;

                if (mouseX >= x && mouseX < x + slotSize && mouseY >= y && mouseY < y + slotSize) {
                    // A copy is handed over, so changes made by the receiver leave the grid's
                    // stacks alone.
                    ItemStack selected = filteredItems.get(i).copy();
                    callback.accept(selected);
                    if (minecraft != null) {
                        minecraft.setScreen(parent);
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isScrolling && maxScroll > 0) {
            int visibleRows = (height - startY - 10) / slotSize;
            int scrollBarTop = startY;
            int scrollBarHeight = visibleRows * slotSize;

            int thumbHeight = Math.max(10, scrollBarHeight * visibleRows / (maxScroll + visibleRows));

            // Measured from the thumb's centre; with the numbers above, a mouse at top + 90 gives
            // 30 / 60 = 0.5, and round(2.5) = 3 rows.
            double relativeY = mouseY - scrollBarTop - thumbHeight / 2.0;
            double scrollRatio = relativeY / (scrollBarHeight - thumbHeight);
            scrollOffset = (int) Math.round(scrollRatio * maxScroll);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));

            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Any left release ends the drag, wherever the cursor is.
            isScrolling = false;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }
}
