/*
 * Shows the ids held by BlacklistManager as a scrollable list. Each row has a restore button,
 * which sends C2SRestoreRecipePacket and removes the id, and an X button, which only removes the
 * id locally. The bottom button deletes the config JSON files behind this mod's blacklisted ids
 * and clears the whole blacklist. It then re-injects config recipes when an integrated server is
 * running. After every change, refreshEntries rebuilds the rows from BlacklistManager, so the list
 * keeps no state of its own.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.VisualRecipeEditCreate;
import com.calledex.visual_recipe_edit_create.data.BlacklistManager;
import com.calledex.visual_recipe_edit_create.data.ConfigRecipeInjector;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SRestoreRecipePacket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class BlacklistManagementScreen extends BaseScreen {

    private BlacklistList blacklistList;

    /**
     * Setting parent here makes BaseScreen.onClose return to the screen that opened this one.
     */
    protected BlacklistManagementScreen(Screen parent) {
        super(Component.translatable("gui.visual_recipe_edit_create.blacklist"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        blacklistList = new BlacklistList(minecraft, this.width, this.height, 30, 20);
        // The list leaves 30 px for the title above and 40 px for the button below. For example,
        // with height 240 the list spans y 30 to 200, and the button sits at y 215.
        blacklistList.updateSizeAndPosition(this.width, this.height - 40 - 30, 30);
        refreshEntries();
        this.addRenderableWidget(blacklistList);

        // The 160 px button is centred by starting 80 px left of mid-width.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_create.clear_blacklist"), b -> {
            deleteAllBlacklistedRecipes();
            refreshEntries();
        }).bounds(this.width / 2 - 80, this.height - 25, 160, 20).build());
    }

    /**
     * 遍历当前黑名单中的所有 ID，删除对应的配置文件，清空黑名单，并重新注入。
     */
    private void deleteAllBlacklistedRecipes() {
        Set<String> blacklist = BlacklistManager.getBlacklist();
        // An empty blacklist returns here, so the clear and the re-injection below are skipped.
        if (blacklist.isEmpty()) return;
        Path configDir = ConfigRecipeInjector.CONFIG_DIR;
        // This is null when not playing singleplayer. Files are then still deleted and the
        // blacklist is still cleared, but nothing is re-injected.
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        boolean changed = false;
        for (String id : blacklist) {
            // Only ids in this mod's namespace map to files. For example,
            // visual_recipe_edit_create:foo/bar resolves to CONFIG_DIR/foo/bar.json. Other ids are
            // dropped from the blacklist without touching any file.
            if (id.startsWith(VisualRecipeEditCreate.MODID + ":")) {
                String pathPart = id.substring(VisualRecipeEditCreate.MODID.length() + 1);
                Path recipeFile = configDir.resolve(pathPart + ".json");
                try {
                    Files.deleteIfExists(recipeFile);
                    // This is set even when no file existed, because deleteIfExists only reports
                    // that case. So any namespaced id triggers re-injection.
                    changed = true;
                } catch (IOException e) {
                    // A failed delete is logged and the loop moves on to the next id.
                    VisualRecipeEditCreate.LOGGER.error("Failed to delete recipe file: {}", recipeFile, e);
                }
            }
        }
        // The blacklist is cleared even if some deletions failed.
        BlacklistManager.clear();
        if (changed && server != null) {
            ConfigRecipeInjector.inject(server);
        }
    }

    private void refreshEntries() {
        // The rows are rebuilt from scratch so they match the manager after a restore, delete or
        // clear.
        blacklistList.clearBlacklistEntries();
        for (String id : BlacklistManager.getBlacklist()) {
            blacklistList.addBlacklistEntry(new BlacklistEntry(id));
        }
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling goes only to the list, wherever the mouse is.
        return blacklistList.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void rebuildWidgets() {
        // Old widgets are cleared before init creates a new list and button, so a rebuild does not
        // stack duplicates.
        this.clearWidgets();
        this.init();
    }

    private class BlacklistList extends ObjectSelectionList<BlacklistEntry> {
        public BlacklistList(Minecraft minecraft, int width, int height, int y0, int itemHeight) {
            super(minecraft, width, height, y0, itemHeight);
        }
        /**
         * The scrollbar sits 10 px inside the right edge. Rows are 20 px narrower than the list,
         * which leaves room for it.
         */
        @Override protected int getScrollbarPosition() { return this.width - 10; }
        @Override public int getRowWidth() { return this.width - 20; }

        /**
         * These wrappers let the outer screen reach the list's protected addEntry and
         * clearEntries.
         */
        public void addBlacklistEntry(BlacklistEntry entry) { super.addEntry(entry); }
        public void clearBlacklistEntries() { super.clearEntries(); }
    }

    private class BlacklistEntry extends ObjectSelectionList.Entry<BlacklistEntry> {
        private final String recipeId;
        private final Button restoreBtn;
        private final Button deleteBtn;

        public BlacklistEntry(String recipeId) {
            this.recipeId = recipeId;
            // The packet is sent, then the id is dropped locally and the list refreshed, without
            // waiting for any reply from the server.
            this.restoreBtn = Button.builder(Component.translatable("gui.visual_recipe_edit_create.restore"), b -> {
                ModPackets.sendToServer(new C2SRestoreRecipePacket(recipeId));
                BlacklistManager.remove(recipeId);
                refreshEntries();
            }).bounds(0, 0, 40, 20).build();

            // The id is removed from the blacklist with no packet and no file change.
            this.deleteBtn = Button.builder(Component.literal("X"), b -> {
                BlacklistManager.remove(recipeId);
                refreshEntries();
            }).bounds(0, 0, 20, 20).build();
        }

        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            // The buttons are built at 0,0 and placed again each frame. Restore spans left+2 to
            // 42, delete spans 45 to 65, and the id text starts at 70.
            guiGraphics.fill(left, top, left + width, top + height, 0xFF333333);
            restoreBtn.setX(left + 2);
            restoreBtn.setY(top);
            restoreBtn.render(guiGraphics, mouseX, mouseY, partialTick);
            deleteBtn.setX(left + 45);
            deleteBtn.setY(top);
            deleteBtn.render(guiGraphics, mouseX, mouseY, partialTick);
            guiGraphics.drawString(font, recipeId, left + 70, top + 2, 0xFFFFFF);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // The buttons are not screen widgets, so clicks reach them only through here. Restore
            // is tried first, and a hit there skips delete.
            return restoreBtn.mouseClicked(mouseX, mouseY, button) || deleteBtn.mouseClicked(mouseX, mouseY, button);
        }

        @Override
        public @NotNull Component getNarration() {
            // Narration reads the raw recipe id.
            return Component.literal(recipeId);
        }
    }
}
