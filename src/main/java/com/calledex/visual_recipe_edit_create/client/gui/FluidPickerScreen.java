/*
 * Grid picker that shows registered source fluids as bucket icons, nine per row, below a search
 * box that filters by id or display name. m_7856_ refills allFluids from the Forge registry,
 * resets filteredFluids and places the grid. updateFilter and updateMaxScroll keep filteredFluids,
 * scrollOffset and maxScroll in step. Drawing, clicking and dragging all derive the same geometry
 * from startX, startY, slotSize and the screen height, so an icon's hit box matches where it is
 * drawn. Clicking an icon passes its registry id to callback and switches back to parent.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class FluidPickerScreen extends BaseScreen {

    /**
     * Receives the chosen fluid's registry key before the screen switches back to parent.
     */
    private final Consumer<ResourceLocation> callback;
    /**
     * Filled in place on each m_7856_, sorted by registry id.
     */
    private final List<Fluid> allFluids;
    /**
     * Replaced, never edited, by m_7856_ and updateFilter; the drawing and clicking loops index
     * into it.
     */
    private List<Fluid> filteredFluids;
    private final int cols = 9;
    private final int slotSize = 18;
    private int startX, startY;
    /**
     * Counts rows, not pixels: the first icon drawn is at index scrollOffset * cols.
     */
    private int scrollOffset = 0;
    /**
     * Largest allowed row offset, 0 when every row fits on screen.
     */
    private int maxScroll = 0;
    /**
     * Set by a left click on the scrollbar and cleared on left release; while set, dragging moves
     * the offset.
     */
    private boolean isScrolling = false;
    private static final int SCROLL_BAR_WIDTH = 6;

    public FluidPickerScreen(Screen parent, Consumer<ResourceLocation> callback) {
        super(Component.m_237115_("gui.visual_recipe_edit_create.fluid_picker.title"));
        this.parent = parent;
        this.callback = callback;
        this.allFluids = new ArrayList<>();
        this.filteredFluids = new ArrayList<>();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first so repeated m_7856_ calls do not duplicate entries. Fluids are then added
        // sorted by id, with any null key first.
        allFluids.clear();

        // Avoid flowing variants by only collecting source (non-flowing) fluids
        ForgeRegistries.FLUIDS.getValues().stream()
                .filter(f -> f != Fluids.f_76191_ && f.m_7444_(f.m_76145_()))
                .sorted(Comparator.comparing(ForgeRegistries.FLUIDS::getKey, Comparator.nullsFirst(Comparator.naturalOrder())))
                .forEach(allFluids::add);
        // The new search box starts empty, so the full list is shown.
        filteredFluids = new ArrayList<>(allFluids);

        int searchX = this.f_96543_ / 2 - 100;
        int searchY = 10;
        EditBox searchBox = new EditBox(this.f_96547_, searchX, searchY, 200, 20, Component.m_237113_(""));
        searchBox.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.fluid_picker.search"));
        searchBox.m_94151_(this::updateFilter);
        searchBox.m_94199_(256);
        this.m_142416_(searchBox);

        // Centres the 162-pixel-wide grid (9 × 18): with f_96543_ at 400, the grid starts at x
        // 119.
        this.startX = (this.f_96543_ - (this.cols * this.slotSize)) / 2;
        // The grid begins 30 below the search box, at y 40.
        this.startY = searchY + 30;

        // Depends on startY being set on the line above, because visible rows are measured from
        // it.
        updateMaxScroll();
    }

    private void updateFilter(String text) {
        // Matching ignores case: the query and both compared strings are lowercased with the
        // default locale.
        String lower = text.toLowerCase();
        if (lower.isEmpty()) {
            this.filteredFluids = new ArrayList<>(allFluids);
        } else {
            this.filteredFluids = allFluids.stream()
                    .filter(f -> {
                        ResourceLocation key = ForgeRegistries.FLUIDS.getKey(f);
                        if (key != null) {
                            // check both id
                            return key.toString().toLowerCase().contains(lower)
                                    // and fluid display name
                                    || f.getFluidType().getDescription().getString().toLowerCase().contains(lower);
                        }
                        // A fluid without a registry key never matches a non-empty query.
                        return false;
                    })
                    .collect(Collectors.toList());
        }
        // Resets to the first row, since the old offset may exceed the shorter list's maxScroll.
        scrollOffset = 0;
        updateMaxScroll();
    }

    private void updateMaxScroll() {
        // For example, 200 fluids give ceil(200 / 9) = 23 rows. With f_96544_ at 240, (240 - 40 -
        // 10) / 18 = 10 full rows fit, so maxScroll is 13. Fewer rows than fit gives 0.
        int totalRows = (int) Math.ceil((double) filteredFluids.size() / this.cols);
        int visibleRows = (this.f_96544_ - this.startY - 10) / this.slotSize;
        maxScroll = Math.max(0, totalRows - visibleRows);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        m_280273_(pGuiGraphics);
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

        pGuiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 5, 0xFFFFFF);

        int visibleRows = (this.f_96544_ - this.startY - 10) / this.slotSize;
        int index = scrollOffset * this.cols;

        Fluid hoveredFluid = null;
        int hoverMouseX = 0;
        int hoverMouseY = 0;

        // Draws one row beyond visibleRows so a partial row at the bottom is filled, and stops at
        // the end of filteredFluids.
        for (int i = index; i < Math.min(index + (visibleRows + 1) * this.cols, this.filteredFluids.size()); i++) {
            int col = (i - index) % this.cols;
            int row = (i - index) / this.cols;
            int x = this.startX + col * this.slotSize;
            int y = this.startY + row * this.slotSize;

            Fluid fluid = this.filteredFluids.get(i);
            // Same bucket lookup as the preview in the filling screen, falling back to
            // Items.f_42447_ when the bucket stack is empty.
            ItemStack bucket = FluidUtil.getFilledBucket(new FluidStack(fluid, 1));
            if (bucket.m_41619_()) bucket = new ItemStack(Items.f_42447_);
            pGuiGraphics.m_280480_(bucket, x, y);
            pGuiGraphics.m_280370_(f_96547_, bucket, x, y);

            // hover effect + tooltip data
            if (pMouseX >= x && pMouseX < x + this.slotSize && pMouseY >= y && pMouseY < y + this.slotSize) {
                // Half-transparent white over the hovered slot. The half-open range test means a
                // pixel on a shared edge belongs to one slot only.
                pGuiGraphics.m_280509_(x, y, x + this.slotSize, y + this.slotSize, 0x80FFFFFF);
                hoveredFluid = fluid;
                hoverMouseX = pMouseX;
                hoverMouseY = pMouseY;
            }
        }

        // Drawn after the loop so that icons drawn later cannot cover the tooltip.
        if (hoveredFluid != null) {
            pGuiGraphics.m_280557_(f_96547_, hoveredFluid.getFluidType().getDescription(), hoverMouseX, hoverMouseY);
        }

        // scrollbar
        if (maxScroll > 0) {
            int barX = startX + this.cols * slotSize + 4;
            // Rounded down to whole slots, so it equals visibleRows * slotSize as in the click and
            // drag handlers.
            int barHeight = (f_96544_ - startY - 10) / slotSize * slotSize;
            int barY = startY;
            // The knob's size is the visible share of all rows, with a minimum of 10: with
            // barHeight 180, 10 visible rows and maxScroll 13, it is 1800 / 23 = 78.
            int knobHeight = Math.max(10, (barHeight * visibleRows) / (maxScroll + visibleRows));
            // The knob top moves linearly over the remaining 102 pixels; offset 13 puts it 102
            // below barY, with its bottom on the bar's end.
            int knobY = barY + (maxScroll > 0 ? scrollOffset * (barHeight - knobHeight) / maxScroll : 0);
            pGuiGraphics.m_280509_(barX, barY, barX + SCROLL_BAR_WIDTH, barY + barHeight, 0xFFAAAAAA);
            pGuiGraphics.m_280509_(barX, knobY, barX + SCROLL_BAR_WIDTH, knobY + knobHeight, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (maxScroll > 0) {
            // Positive delta lowers the offset. The result is clamped to 0..maxScroll and
            // truncated toward zero, so offset 3 with delta 0.5 becomes 2.
            this.scrollOffset = (int) Math.max(0, Math.min(maxScroll, this.scrollOffset - delta));
        }
        // The wheel event is always consumed, even when there is nothing to scroll.
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Check scrollbar
            int visibleRows = (f_96544_ - startY - 10) / slotSize;
            int barX = startX + this.cols * slotSize + 4;
            int barY = startY;
            int barHeight = visibleRows * slotSize;
            // A press on the bar only starts a drag; the offset changes on the next drag event,
            // not on this press.
            if (maxScroll > 0 && mouseX >= barX && mouseX < barX + SCROLL_BAR_WIDTH && mouseY >= barY && mouseY < barY + barHeight) {
                isScrolling = true;
                return true;
            }
            //  fluid icons
            int index = scrollOffset * this.cols;
            for (int i = index; i < Math.min(index + (visibleRows + 1) * this.cols, this.filteredFluids.size()); i++) {
                int col = (i - index) % this.cols;
                int row = (i - index) / this.cols;
                int x = this.startX + col * this.slotSize;
                int y = this.startY + row * this.slotSize;
                if (mouseX >= x && mouseX < x + this.slotSize && mouseY >= y && mouseY < y + this.slotSize) {
                    Fluid fluid = this.filteredFluids.get(i);
                    // callback runs before the screen switch, so the parent has already received
                    // the id when it is shown again.
                    this.callback.accept(ForgeRegistries.FLUIDS.getKey(fluid));
                    if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
                    return true;
                }
            }
        }
        // Other clicks, including those on the search box, go to super.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isScrolling && maxScroll > 0) {
            int visibleRows = (f_96544_ - startY - 10) / slotSize;
            int barY = startY;
            int barHeight = visibleRows * slotSize;
            int knobHeight = Math.max(10, (barHeight * visibleRows) / (maxScroll + visibleRows));
            // Centres the knob on the cursor: with barY 40, a knob of 78 and the mouse at 129,
            // relativeY is 129 - 40 - 39 = 50.
            double relativeY = mouseY - barY - knobHeight / 2.0;
            double percentage = relativeY / (barHeight - knobHeight);
            // 50 / 102 of 13 rounds to 6; the next line clamps drags above or below the track.
            scrollOffset = (int) Math.round(percentage * maxScroll);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Any left release ends a drag, wherever the mouse is.
            isScrolling = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }
}
