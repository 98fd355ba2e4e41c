/*
 * Lists every item tag name from the Forge item registry, sorted by TagKey::f_203868_ and narrowed
 * by a case-insensitive search. Clicking a row passes the tag id string to the callback and
 * returns to the parent screen. scrollOffset is the index of the first shown entry in
 * filteredTags; it is shared by rendering and by the wheel, click, drag and release handlers, and
 * stays within 0..maxScroll. maxScroll is recomputed whenever the filter or layout changes, and
 * the scrollbar is drawn and hit-tested only while it is above zero.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class TagPickerScreen extends BaseScreen {
    /**
     * Receives the chosen tag id as text.
     */
    private final Consumer<String> callback;
    private final List<TagKey<Item>> allTags;
    /**
     * Replaced with a new list on each filter change, never edited in place.
     */
    private List<TagKey<Item>> filteredTags;

    private int startX;
    private int startY;
    private final int lineHeight = 12;
    private int scrollOffset = 0;
    private int maxScroll = 0;
    private int visibleLines;

    // Scrollbar state
    private boolean isScrolling = false;
    private static final int SCROLL_BAR_WIDTH = 6;

    public TagPickerScreen(Screen parent, Consumer<String> callback) {
        super(Component.m_237115_("gui.visual_recipe_edit_create.tag_picker.title"));
        // The screen shown again after a tag is picked.
        this.parent = parent;
        this.callback = callback;
        this.allTags = new ArrayList<>();
        this.filteredTags = new ArrayList<>();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared before refilling, so calling m_7856_ again does not duplicate tags.
        this.allTags.clear();
        this.f_96541_ = Minecraft.m_91087_();

        // Fetch all tags from the Item registry
        Objects.requireNonNull(ForgeRegistries.ITEMS.tags()).getTagNames().forEach(this.allTags::add);
        this.allTags.sort(Comparator.comparing(TagKey::f_203868_));
        // The filter starts out showing everything, which matches the new, empty search box.
        this.filteredTags = new ArrayList<>(this.allTags);

        // Search Box
        int searchX = this.f_96543_ / 2 - 100;
        int searchY = 10;
        EditBox searchBox = new EditBox(this.f_96547_, searchX, searchY, 200, 20, Component.m_237113_(""));
        searchBox.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.tag_picker.search"));
        searchBox.m_94151_(this::updateFilter);
        searchBox.m_94199_(256);
        this.m_142416_(searchBox);

        // Layout Calculation
        this.startX = this.f_96543_ / 2 - 150;
        this.startY = searchY + 30;
        // With a height of 240, startY is 40 and (240 - 40 - 10) / 12 gives 15 visible lines.
        this.visibleLines = (this.f_96544_ - this.startY - 10) / lineHeight;
        updateMaxScroll();
    }

    private void updateFilter(String text) {
        // Matches a substring of the f_203868_ text, ignoring case; an empty query restores the
        // full list.
        String lower = text.toLowerCase();
        if (lower.isEmpty()) {
            this.filteredTags = new ArrayList<>(allTags);
        } else {
            this.filteredTags = allTags.stream()
              .filter(t -> t.f_203868_().toString().toLowerCase().contains(lower))
              .collect(Collectors.toList());
        }
        // Scrolling is reset to the top so the offset can't point past the end of a shorter list.
        this.scrollOffset = 0;
        updateMaxScroll();
    }

    private void updateMaxScroll() {
        // With 40 tags and 15 lines, maxScroll is 25; with 15 tags or fewer, it is 0, and the
        // scrollbar is hidden.
        this.maxScroll = Math.max(0, filteredTags.size() - visibleLines);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 5, 0xFFFFFF);

        // Draw Tags List
        int endIdx = Math.min(scrollOffset + visibleLines, filteredTags.size());
        for (int i = scrollOffset; i < endIdx; i++) {
            TagKey<Item> tag = filteredTags.get(i);
            int y = startY + (i - scrollOffset) * lineHeight;

            String text = tag.f_203868_().toString();
            // The 300 px-wide hover area matches the click test in m_6375_.
            boolean isHovered = mouseX >= startX && mouseX < startX + 300 && mouseY >= y && mouseY < y + lineHeight;

            // Grey normally, white when hovered
            int color = isHovered ? 0xFFFFFF : 0xAAAAAA;

            guiGraphics.m_280488_(this.f_96547_, text, startX, y, color);
        }

        // Draw Scrollbar
        if (maxScroll > 0) {
            // Position scrollbar next to the list
            int scrollBarX = startX + 310;
            int scrollBarHeight = visibleLines * lineHeight;

            // Calculate thumb height based on content ratio (min height 10px)
            int totalContentHeight = maxScroll + visibleLines;
            // The thumb size follows the share of the list that is visible, using integer
            // division: 180 * 15 / 40 gives 67, with 10 px as the minimum.
            int thumbHeight = Math.max(10, scrollBarHeight * visibleLines / totalContentHeight);

            // Calculate thumb position
            int thumbY = startY + scrollOffset * (scrollBarHeight - thumbHeight) / maxScroll;

            // Draw Track
            guiGraphics.m_280509_(scrollBarX, startY, scrollBarX + SCROLL_BAR_WIDTH, startY + scrollBarHeight, 0xFFAAAAAA);
            // Draw Thumb
            guiGraphics.m_280509_(scrollBarX, thumbY, scrollBarX + SCROLL_BAR_WIDTH, thumbY + thumbHeight, 0xFFFFFFFF);
        }
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (maxScroll > 0) {
            // A positive delta moves toward the top; the result is clamped to 0..maxScroll, and
            // the event is always reported as handled.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta));
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Check Scrollbar Click
            int scrollBarX = startX + 310;
            int scrollBarHeight = visibleLines * lineHeight;
            // Pressing the track only starts a drag; the list moves on the next drag event.
            if (maxScroll > 0 && mouseX >= scrollBarX && mouseX < scrollBarX + SCROLL_BAR_WIDTH && mouseY >= startY && mouseY < startY + scrollBarHeight) {
                isScrolling = true;
                return true;
            }

            // Check List Click
            int endIdx = Math.min(scrollOffset + visibleLines, filteredTags.size());
            // Uses the same row geometry as rendering, so the row under the highlight is the one
            // picked.
            for (int i = scrollOffset; i < endIdx; i++) {
                int y = startY + (i - scrollOffset) * lineHeight;
                if (mouseX >= startX && mouseX < startX + 300 && mouseY >= y && mouseY < y + lineHeight) {
                    String tagId = filteredTags.get(i).f_203868_().toString();
                    this.callback.accept(tagId);
                    // The callback runs before switching back, so the parent already holds the tag
                    // id when it is shown again.
                    if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isScrolling && maxScroll > 0) {
            int scrollBarHeight = visibleLines * lineHeight;
            int totalContentHeight = maxScroll + visibleLines;
            int thumbHeight = Math.max(10, scrollBarHeight * visibleLines / totalContentHeight);
            int availableScrollTrack = scrollBarHeight - thumbHeight;

            // Keeps the thumb centred on the cursor. With a 67 px thumb and a 113 px free track, a
            // cursor at startY + 90 gives 56.5 / 113 = 0.5, and round(12.5) gives offset 13; the
            // clamp handles a cursor above or below the track.
            double relativeY = mouseY - startY - (thumbHeight / 2.0);
            double percentage = relativeY / availableScrollTrack;
            this.scrollOffset = (int) Math.round(percentage * maxScroll);
            this.scrollOffset = Math.max(0, Math.min(maxScroll, this.scrollOffset));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Ends any scrollbar drag on left release, even if the press did not start one.
            isScrolling = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }
}
