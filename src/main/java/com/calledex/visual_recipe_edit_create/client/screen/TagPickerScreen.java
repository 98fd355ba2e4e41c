/*
 * Screen that lists item tag ids from the item registry, narrowed by a search box, and passes the
 * clicked id to a callback before returning to the parent screen. init reloads and sorts the tags
 * and computes how many lines fit. updateFilter replaces filteredTags and resets scrolling.
 * render, mouseClicked and mouseDragged share one geometry: rows lineHeight tall from startY, 300
 * px wide, and a scroll bar at startX + 310. scrollOffset picks the first visible row and is
 * clamped to maxScroll when scrolled or dragged.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class TagPickerScreen extends BaseScreen {
    private final Consumer<String> callback;
    /**
     * Full sorted list; filteredTags is rebuilt from it on each search change.
     */
    private final List<TagKey<Item>> allTags;
    private List<TagKey<Item>> filteredTags;

    private int startX;
    private int startY;
    private final int lineHeight = 12;

    private int scrollOffset = 0;
    private int maxScroll = 0;
    private int visibleLines;
    private boolean isScrolling = false;

    private static final int SCROLL_BAR_WIDTH = 6;

    public TagPickerScreen(Screen parent, Consumer<String> callback) {
        super(Component.translatable("gui.visual_recipe_edit_create.tag_picker.title"));
        this.parent = parent;
        this.callback = callback;
        this.allTags = new ArrayList<>();
        this.filteredTags = new ArrayList<>();
    }

    @Override
    protected void init() {
        super.init();

        allTags.clear();
        // Cleared first so a repeated init does not duplicate entries.
        BuiltInRegistries.ITEM.getTagNames().forEach(allTags::add);
        allTags.sort((a, b) -> a.location().compareTo(b.location()));

        // init creates a fresh empty search box, so the full list matches it; scrollOffset is not
        // reset here.
        filteredTags = new ArrayList<>(allTags);

        int searchX = this.width / 2 - 100;
        int searchY = 10;
        EditBox searchBox = new EditBox(this.font, searchX, searchY, 200, 20, Component.literal(""));
        searchBox.setHint(Component.translatable("gui.visual_recipe_edit_create.tag_picker.search"));
        searchBox.setResponder(this::updateFilter);
        this.addRenderableWidget(searchBox);

        startX = this.width / 2 - 150;
        startY = searchY + 30;
        // With height 240, (240 - 40 - 10) / 12 gives 15 visible lines.
        visibleLines = (this.height - startY - 10) / lineHeight;

        updateMaxScroll();
    }

    private void updateFilter(String text) {
        // Case-insensitive substring match on the full id, so "INGOT" matches any id containing
        // "ingot".
        String lower = text.toLowerCase();
        if (lower.isEmpty()) {
            filteredTags = new ArrayList<>(allTags);
        } else {
            filteredTags = allTags.stream()
                    .filter(tag -> tag.location().toString().toLowerCase().contains(lower))
                    .collect(Collectors.toList());
        }
        scrollOffset = 0;
        updateMaxScroll();
    }

    private void updateMaxScroll() {
        // 100 tags with 15 visible lines give 85; fewer tags than lines give 0, which hides the
        // scroll bar.
        maxScroll = Math.max(0, filteredTags.size() - visibleLines);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);

        int end = Math.min(scrollOffset + visibleLines, filteredTags.size());
        for (int i = scrollOffset; i < end; i++) {
            TagKey<Item> tag = filteredTags.get(i);
            int y = startY + (i - scrollOffset) * lineHeight;
            String text = tag.location().toString();

            // 高亮显示鼠标悬停的行
            boolean hovered = mouseX >= startX && mouseX < startX + 300 && mouseY >= y && mouseY < y + lineHeight;
            guiGraphics.drawString(this.font, text, startX, y, hovered ? 0xFFFFFF : 0xAAAAAA);
        }

        // 绘制自定义滚动条
        if (maxScroll > 0) {
            int scrollBarX = startX + 310; // 在行宽之后
            int scrollBarHeight = visibleLines * lineHeight;
            // The thumb is sized by the share of lines shown: 180 * 15 / (85 + 15) = 27 px, never
            // below 10.
            int thumbHeight = Math.max(10, scrollBarHeight * visibleLines / (maxScroll + visibleLines));
            // maxScroll is above zero in this branch, so the division is defined; offset 85 of 85
            // puts the thumb at startY + 153, the bottom of the track.
            int thumbY = startY + (scrollOffset * (scrollBarHeight - thumbHeight) / maxScroll);

            // 滚动条轨道
            guiGraphics.fill(scrollBarX, startY, scrollBarX + SCROLL_BAR_WIDTH, startY + scrollBarHeight, 0xFFAAAAAA);
            // 滚动条滑块
            guiGraphics.fill(scrollBarX, thumbY, scrollBarX + SCROLL_BAR_WIDTH, thumbY + thumbHeight, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (maxScroll > 0) {
            // One wheel notch moves one line; the cast truncates fractional results, e.g. 5 - 0.5
            // gives 4. Returning true keeps the event from reaching super.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - scrollY));
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) { // 左键
            // 检查是否点击了滚动条
            int scrollBarX = startX + 310;
            int scrollBarHeight = visibleLines * lineHeight;
            // Pressing on the track only starts a drag; the offset changes in mouseDragged.
            if (maxScroll > 0 && mouseX >= scrollBarX && mouseX < scrollBarX + SCROLL_BAR_WIDTH && mouseY >= startY && mouseY < startY + scrollBarHeight) {
                isScrolling = true;
                return true;
            }

            // 检查是否点击了某个标签
            int end = Math.min(scrollOffset + visibleLines, filteredTags.size());
            for (int i = scrollOffset; i < end; i++) {
                int y = startY + (i - scrollOffset) * lineHeight;
                if (mouseX >= startX && mouseX < startX + 300 && mouseY >= y && mouseY < y + lineHeight) {
                    String tagId = filteredTags.get(i).location().toString();
                    // The callback runs before the parent is shown again, so the parent's field
                    // already holds the chosen id.
                    callback.accept(tagId);
                    if (this.minecraft != null) {
                        this.minecraft.setScreen(parent);
                    }
                    return true;
                }
            }
        }
        // Other buttons and clicks outside the rows fall through, which lets the search box take
        // focus.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isScrolling && maxScroll > 0) {
            int scrollBarHeight = visibleLines * lineHeight;
            int thumbHeight = Math.max(10, scrollBarHeight * visibleLines / (maxScroll + visibleLines));
            // Centres the thumb on the pointer: with a 180 px track and 27 px thumb, pointer at
            // startY + 90 gives 76.5 / 153 = 0.5, rounded to offset 43 of 85.
            double mouseYRel = mouseY - startY - thumbHeight / 2.0;
            double percent = mouseYRel / (scrollBarHeight - thumbHeight);
            scrollOffset = (int) Math.round(percent * maxScroll);
            // Clamped because the pointer can be dragged past either end of the track.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            isScrolling = false;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }
}
