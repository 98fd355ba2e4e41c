/*
 * Shows each registered source fluid as its filled bucket in a scrollable nine-column grid,
 * filtered by a search box, and hands the clicked fluid's registry id to a callback before
 * returning to the parent screen. init rebuilds the sorted list, and updateFilter narrows it and
 * calls updateMaxScroll to size the scroll range. render, mouseClicked and mouseDragged each
 * recompute the same row and scroll-bar geometry from startY and scrollOffset, so a layout change
 * must be made in all three. isScrolling links a left click on the bar to later drags until the
 * button is released.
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class FluidPickerScreen extends BaseScreen {
    private final Consumer<ResourceLocation> callback;
    private final List<Fluid> allFluids;
    /**
     * The grid, scrolling and click tests all index into this list; each filter change replaces it
     * rather than editing it in place.
     */
    private List<Fluid> filteredFluids;

    private final int cols = 9;
    private final int slotSize = 18;

    private int startX;
    private int startY;

    /**
     * Counts rows, not pixels, and stays within 0 to maxScroll.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;
    private boolean isScrolling = false;
    private static final int SCROLL_BAR_WIDTH = 6;

    public FluidPickerScreen(Screen parent, Consumer<ResourceLocation> callback) {
        super(Component.translatable("gui.visual_recipe_edit_create.fluid_picker.title"));
        this.parent = parent;
        this.callback = callback;
        this.allFluids = new ArrayList<>();
        this.filteredFluids = new ArrayList<>();
    }

    @Override
    protected void init() {
        super.init();

        allFluids.clear();
        // Only source states are kept, so flowing variants do not appear as duplicates, and the
        // empty fluid is skipped; sorting by registry id gives a stable order.
        BuiltInRegistries.FLUID.stream()
                .filter(f -> f != Fluids.EMPTY && f.isSource(f.defaultFluidState()))
                .sorted(Comparator.comparing(BuiltInRegistries.FLUID::getKey))
                .forEach(allFluids::add);

        // A rebuild creates a new, empty search box, so the view is reset to the full list to
        // match it.
        filteredFluids = new ArrayList<>(allFluids);

        int searchX = this.width / 2 - 100;
        int searchY = 10;
        EditBox searchBox = new EditBox(this.font, searchX, searchY, 200, 20, Component.literal(""));
        searchBox.setHint(Component.translatable("gui.visual_recipe_edit_create.fluid_picker.search"));
        searchBox.setResponder(this::updateFilter);
        this.addRenderableWidget(searchBox);

        // Centres the 162 px grid; on a 320 px wide screen startX is (320 - 162) / 2 = 79.
        this.startX = (this.width - (cols * slotSize)) / 2;
        this.startY = searchY + 30;

        updateMaxScroll();
    }

    private void updateFilter(String text) {
        // Matching ignores case and checks both the registry id and the displayed name, so "lava"
        // finds minecraft:lava by its id.
        String lower = text.toLowerCase();
        if (lower.isEmpty()) {
            filteredFluids = new ArrayList<>(allFluids);
        } else {
            filteredFluids = allFluids.stream()
                    .filter(f -> {
                        ResourceLocation id = BuiltInRegistries.FLUID.getKey(f);
                        return id.toString().toLowerCase().contains(lower)
                                || f.getFluidType().getDescription().getString().toLowerCase().contains(lower);
                    })
                    .collect(Collectors.toList());
        }
        // Going back to the first row keeps the offset valid, since the new list may have fewer
        // rows than before.
        scrollOffset = 0;
        updateMaxScroll();
    }

    private void updateMaxScroll() {
        // Example: 40 fluids give ceil(40 / 9) = 5 rows. At height 240 with startY 40, (240 - 40 -
        // 10) / 18 = 10 rows fit, so maxScroll is 0 and no bar is drawn. 200 fluids give 23 rows
        // and maxScroll 13.
        int rows = (int) Math.ceil((double) filteredFluids.size() / cols);
        int visibleRows = (this.height - startY - 10) / slotSize;
        this.maxScroll = Math.max(0, rows - visibleRows);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);

        int visibleRows = (this.height - startY - 10) / slotSize;
        int fromIndex = scrollOffset * cols;
        // One extra row past visibleRows is drawn so a partly visible bottom row still shows, and
        // toIndex is capped at the list size for the last page.
        int toIndex = Math.min(fromIndex + (visibleRows + 1) * cols, filteredFluids.size());

        Fluid hoveredFluid = null;
        int hoverX = 0, hoverY = 0;

        for (int i = fromIndex; i < toIndex; i++) {
            int index = i - fromIndex;
            int x = startX + (index % cols) * slotSize;
            int y = startY + (index / cols) * slotSize;

            Fluid fluid = filteredFluids.get(i);

            // Each fluid is shown as its filled bucket
            ItemStack bucket = FluidUtil.getFilledBucket(new FluidStack(fluid, 1));
            if (bucket.isEmpty()) {
                bucket = new ItemStack(Items.WATER_BUCKET); // Fallback when the fluid has no bucket
            }

            guiGraphics.renderItem(bucket, x, y);
            guiGraphics.renderItemDecorations(this.font, bucket, x, y);

            if (mouseX >= x && mouseX < x + slotSize && mouseY >= y && mouseY < y + slotSize) {
                guiGraphics.fill(x, y, x + slotSize, y + slotSize, 0x80FFFFFF);
                hoveredFluid = fluid;
                hoverX = mouseX;
                hoverY = mouseY;
            }
        }

        if (hoveredFluid != null) {
            guiGraphics.renderTooltip(this.font, hoveredFluid.getFluidType().getDescription(), hoverX, hoverY);
        }

        if (maxScroll > 0) {
            int barX = startX + cols * slotSize + 4;
            int barHeight = visibleRows * slotSize;
            int barY = startY;

            // Thumb length is the visible share of all rows, at least 10 px. With 10 visible rows,
            // barHeight 180 and maxScroll 13, it is 180 * 10 / 23 = 78, and at offset 13 thumbY
            // reaches barY + 102, the bottom of the track.
            int thumbHeight = Math.max(10, barHeight * visibleRows / (maxScroll + visibleRows));
            int thumbY = barY + (scrollOffset * (barHeight - thumbHeight) / maxScroll);

            guiGraphics.fill(barX, barY, barX + SCROLL_BAR_WIDTH, barY + barHeight, 0xFFAAAAAA);
            guiGraphics.fill(barX, thumbY, barX + SCROLL_BAR_WIDTH, thumbY + thumbHeight, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (maxScroll > 0) {
            // Wheel-up gives a positive scrollY and so moves toward row 0; the result is clamped
            // and truncated to whole rows. The event is consumed even when there is nothing to
            // scroll.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - scrollY));
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int visibleRows = (this.height - startY - 10) / slotSize;
            int barX = startX + cols * slotSize + 4;
            int barY = startY;
            int barHeight = visibleRows * slotSize;

            // A click on the bar only starts a drag; the thumb moves on the first mouseDragged,
            // not on this click.
            if (maxScroll > 0 && mouseX >= barX && mouseX < barX + SCROLL_BAR_WIDTH && mouseY >= barY && mouseY < barY + barHeight) {
                isScrolling = true;
                return true;
            }

            int fromIndex = scrollOffset * cols;
            // Uses the same index range and slot positions as render, so a click hits the slot
            // drawn under the cursor.
            int toIndex = Math.min(fromIndex + (visibleRows + 1) * cols, filteredFluids.size());

            for (int i = fromIndex; i < toIndex; i++) {
                int index = i - fromIndex;
                int x = startX + (index % cols) * slotSize;
                int y = startY + (index / cols) * slotSize;

                if (mouseX >= x && mouseX < x + slotSize && mouseY >= y && mouseY < y + slotSize) {
                    Fluid fluid = filteredFluids.get(i);
                    // The callback runs before the parent is shown again, so the parent has the
                    // value before it takes over.
                    callback.accept(BuiltInRegistries.FLUID.getKey(fluid));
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
            int visibleRows = (this.height - startY - 10) / slotSize;
            int barY = startY;
            int barHeight = visibleRows * slotSize;

            int thumbSize = Math.max(10, barHeight * visibleRows / (maxScroll + visibleRows));
            int trackLength = barHeight - thumbSize;

            // The thumb is centred on the cursor. The cursor position minus half the thumb, taken
            // as a share of the free track, is multiplied by maxScroll, then rounded and clamped.
            // With a track of 102, maxScroll 13 and relativeY 51, the offset becomes round(0.5 *
            // 13) = 7.
            double relativeY = mouseY - barY - (double) thumbSize / 2;
            double scrollPercentage = relativeY / trackLength;
            this.scrollOffset = (int) Math.round(scrollPercentage * maxScroll);
            this.scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Any left-button release ends a drag, including one released away from the bar.
            isScrolling = false;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }
}
