/*
 * Lets the user pick an item from a scrollable nine-column grid that can be narrowed with a search
 * box. Clicking an item passes a copy of its stack to the callback and returns to the parent
 * screen. m_7856_ collects the registered items (without Items.f_41852_) sorted by registry key,
 * places the search box and grid, and computes maxScroll; typing refilters the list and resets
 * scrolling. Rendering, clicking and dragging each recompute the visible row count from the screen
 * height and use the same index-to-slot arithmetic, so a click hits the slot drawn under it.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class ItemPickerScreen extends BaseScreen {

    /**
     * Called with the selected stack just before the screen switches back to the parent.
     */
    private final Consumer<ItemStack> callback;
    private final List<ItemStack> allItems;
    private List<ItemStack> filteredItems;
    private final int cols = 9;
    private final int slotSize = 18;
    private int startX;
    private int startY;
    /**
     * Counted in whole rows rather than pixels, and kept between 0 and maxScroll.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;
    /**
     * Set by a left press on the scroll bar and cleared on left release; it decides whether
     * dragging moves the list.
     */
    private boolean isScrolling = false;
    private static final int SCROLL_BAR_WIDTH = 6;

    public ItemPickerScreen(Screen parent, Consumer<ItemStack> callback) {
        super(Component.m_237115_("gui.visual_recipe_edit_create.item_picker.title"));
        this.parent = parent;
        this.callback = callback;
        this.allItems = new ArrayList<>();
        this.filteredItems = new ArrayList<>();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Clearing first means a rerun of this method rebuilds the list instead of appending a
        // second copy. Null registry keys sort first.
        allItems.clear();
        // 从 ForgeRegistries 获取所有物品
        ForgeRegistries.ITEMS.getValues().stream()
                .filter(item -> item != Items.f_41852_)
                .sorted(Comparator.comparing(ForgeRegistries.ITEMS::getKey, 
                        Comparator.nullsFirst(Comparator.naturalOrder())))
                .forEach(item -> allItems.add(new ItemStack(item)));
        // The search box is recreated empty, so the filter resets to the full list.
        filteredItems = new ArrayList<>(allItems);
        // 搜索框
        int searchX = f_96543_ / 2 - 100;
        int searchY = 10;
        EditBox searchBox = new EditBox(f_96547_, searchX, searchY, 200, 20, Component.m_237113_(""));
        searchBox.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.item_picker.search"));
        searchBox.m_94151_(this::updateFilter);
        searchBox.m_94199_(256);
        m_142416_(searchBox);

        // 计算物品网格起始位置（居中）
        this.startX = (f_96543_ - (cols * slotSize)) / 2;
        this.startY = searchY + 30;

        // 计算最大滚动
        updateMaxScroll();
    }

    private void updateFilter(String text) {
        // The match is case-insensitive against the display name or the registry id; "stone" also
        // matches "minecraft:cobblestone".
        String lower = text.toLowerCase();
        if (lower.isEmpty()) {
            filteredItems = new ArrayList<>(allItems);
        } else {
            filteredItems = allItems.stream()
                    .filter(stack -> stack.m_41786_().getString().toLowerCase().contains(lower) ||
                            Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString()
                                    .toLowerCase().contains(lower))
                    .collect(Collectors.toList());
        }
        scrollOffset = 0;
        updateMaxScroll();
    }

    private void updateMaxScroll() {
        // With 1000 items, rows is ceil(1000/9) = 112. At height 240, visibleRows is (240 − 40 −
        // 10) / 18 = 10, so maxScroll is 102; a list that fits gives 0.
        int rows = (int) Math.ceil(filteredItems.size() / (double) cols);
        int visibleRows = (f_96544_ - startY - 10) / slotSize;
        maxScroll = Math.max(0, rows - visibleRows);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // 渲染标题
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 5, 0xFFFFFF);

        // 计算可见行数
        int visibleRows = (f_96544_ - startY - 10) / slotSize;
        int fromIndex = scrollOffset * cols;
        // One row beyond visibleRows is drawn so a partially visible bottom row still shows,
        // capped at the list size.
        int toIndex = Math.min(fromIndex + (visibleRows + 1) * cols, filteredItems.size());

        // 渲染物品网格
        ItemStack hoveredStack = null;
        int hoveredX = 0, hoveredY = 0;
        for (int i = fromIndex; i < toIndex; i++) {
            int index = i - fromIndex;
            int col = index % cols;
            int row = index / cols;
            int x = startX + col * slotSize;
            int y = startY + row * slotSize;

            ItemStack stack = filteredItems.get(i);
            guiGraphics.m_280480_(stack, x, y);
            guiGraphics.m_280370_(f_96547_, stack, x, y);

            // 绘制悬停效果
            if (mouseX >= x && mouseX < x + slotSize &&
                mouseY >= y && mouseY < y + slotSize) {
                guiGraphics.m_280509_(x, y, x + slotSize, y + slotSize, 0x80FFFFFF);
                // Only the hovered stack is remembered here; its tooltip is drawn after the loop
                // so no later slot covers it.
                hoveredStack = stack;
                hoveredX = mouseX;
                hoveredY = mouseY;
            }
        }

        // 渲染悬停物品的提示框（在所有物品渲染之后）
        if (hoveredStack != null) {
            guiGraphics.m_280153_(f_96547_, hoveredStack, hoveredX, hoveredY);
        }

        // 渲染滚动条
        if (maxScroll > 0) {
            int scrollBarX = startX + cols * slotSize + 4;
            int scrollBarHeight = visibleRows * slotSize;
            int scrollBarTop = startY;
            // The thumb length follows the visible fraction, with a minimum of 10 pixels. With a
            // 180-pixel bar, 10 visible rows and maxScroll 102: 180 × 10 / 112 = 16; at offset 51
            // the thumb top is 40 + 51 × 164 / 102 = 122.
            int thumbHeight = Math.max(10, scrollBarHeight * visibleRows / (maxScroll + visibleRows));
            int thumbY = scrollBarTop + (scrollOffset * (scrollBarHeight - thumbHeight) / maxScroll);

            // 背景
            guiGraphics.m_280509_(scrollBarX, scrollBarTop, scrollBarX + SCROLL_BAR_WIDTH, scrollBarTop + scrollBarHeight, 0xFFAAAAAA);
            // 滑块
            guiGraphics.m_280509_(scrollBarX, thumbY, scrollBarX + SCROLL_BAR_WIDTH, thumbY + thumbHeight, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (maxScroll > 0) {
            // Each wheel step moves one row, and a positive delta scrolls up. The int cast
            // truncates, so offset 5 minus 0.5 gives 4. The method returns true even when nothing
            // can scroll.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta));
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int visibleRows = (f_96544_ - startY - 10) / slotSize;
            // 检查是否点击滚动条
            int scrollBarX = startX + cols * slotSize + 4;
            int scrollBarTop = startY;
            int scrollBarHeight = visibleRows * slotSize;
            // A press on the bar only starts dragging; the offset changes on the next drag event.
            if (maxScroll > 0 && mouseX >= scrollBarX && mouseX < scrollBarX + SCROLL_BAR_WIDTH &&
                    mouseY >= scrollBarTop && mouseY < scrollBarTop + scrollBarHeight) {
                isScrolling = true;
                return true;
            }

            // 检查是否点击物品
            int fromIndex = scrollOffset * cols;
            int toIndex = Math.min(fromIndex + (visibleRows + 1) * cols, filteredItems.size());
            for (int i = fromIndex; i < toIndex; i++) {
                int index = i - fromIndex;
                int col = index % cols;
                int row = index / cols;
                int x = startX + col * slotSize;
                int y = startY + row * slotSize;

                if (mouseX >= x && mouseX < x + slotSize &&
                    mouseY >= y && mouseY < y + slotSize) {
                    // 点击物品，返回
                    ItemStack selected = filteredItems.get(i).m_41777_();
                    callback.accept(selected);
                    if (f_96541_ != null) {
                        // The retained parent instance is shown again, so its own state survives
                        // the pick.
                        f_96541_.m_91152_(parent);
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isScrolling && maxScroll > 0) {
            // 拖动滚动条
            int visibleRows = (f_96544_ - startY - 10) / slotSize;
            int scrollBarTop = startY;
            int scrollBarHeight = visibleRows * slotSize;
            int thumbHeight = Math.max(10, scrollBarHeight * visibleRows / (maxScroll + visibleRows));
            // Maps the pointer to the thumb's centre. With mouseY 130, top 40, thumb 16 and bar
            // 180, the ratio is (130 − 40 − 8) / 164 = 0.5, giving offset 51; positions outside
            // the bar are clamped on the next line.
            double ratio = (mouseY - scrollBarTop - thumbHeight / 2.0) / (scrollBarHeight - thumbHeight);
            scrollOffset = (int) Math.round(ratio * maxScroll);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            isScrolling = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

}
