/*
 * Client screen that lists each recipe id held by BlacklistManager, with a restore button and an X
 * button on each row. Restore sends a C2SRestoreRecipePacket and then removes the id locally,
 * while X only removes it locally. The bottom button deletes the JSON files under
 * ConfigRecipeInjector.CONFIG_DIR for ids in this mod's namespace and clears the blacklist. If a
 * deletion ran and an integrated server exists, it then calls ConfigRecipeInjector.inject. Every
 * change rebuilds the rows from BlacklistManager.getBlacklist.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class BlacklistManagementScreen extends BaseScreen {
    private BlacklistList blacklistList;

    protected BlacklistManagementScreen(Screen parent) {
        super(Component.m_237115_("gui.visual_recipe_edit_create.blacklist"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The list spans from y 30 down to 40 pixels above the bottom, in rows of 20, which leaves
        // room for the clear button placed at height minus 25.
        blacklistList = new BlacklistList(f_96541_, f_96543_, f_96544_, 30, f_96544_ - 40, 20);
        // refreshEntries dereferences blacklistList, so it can run only after the field has been
        // assigned.
        refreshEntries();
        m_142416_(blacklistList);

        // The rows are rebuilt after the wipe because the blacklist is now empty.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.clear_blacklist"), button -> {
            deleteAllBlacklistedRecipes();
            refreshEntries();
        }).m_252987_(f_96543_ / 2 - 80, f_96544_ - 25, 160, 20).m_253136_());
    }

    private void deleteAllBlacklistedRecipes() {
        Set<String> blacklist = BlacklistManager.getBlacklist();
        // With nothing blacklisted, no files are touched and no injection happens.
        if (blacklist.isEmpty()) return;

        Path configDir = ConfigRecipeInjector.CONFIG_DIR;
        // This can be null when there is no integrated server; files are still deleted, but
        // injection is skipped.
        IntegratedServer server = Minecraft.m_91087_().m_91092_();
        boolean anyDeleted = false;

        for (String recipeId : blacklist) {
            // Only ids in this namespace map to files, for example
            // "visual_recipe_edit_create:foo/bar" maps to CONFIG_DIR/foo/bar.json. Other ids are
            // simply dropped by clear.
            if (recipeId.startsWith("visual_recipe_edit_create:")) {
                String relativePath = recipeId.substring("visual_recipe_edit_create:".length());
                Path recipeFile = configDir.resolve(relativePath + ".json");
                try {
                    Files.deleteIfExists(recipeFile);
                    // The flag is set even when the file did not exist; only an IOException leaves
                    // it false for that id.
                    anyDeleted = true;
                } catch (IOException e) {
                    VisualRecipeEditCreate.LOGGER.error("Failed to delete recipe file: {}", recipeFile, e);
                }
            }
        }

        // The blacklist is cleared even when some deletions failed, so those ids vanish from the
        // list as well.
        BlacklistManager.clear();

        if (anyDeleted && server != null) {
            ConfigRecipeInjector.inject(server);
        }
    }

    private void refreshEntries() {
        blacklistList.clearBlacklistEntries();
        for (String recipeId : BlacklistManager.getBlacklist()) {
            blacklistList.addBlacklistEntry(new BlacklistEntry(recipeId));
        }
    }

    private class BlacklistList extends ObjectSelectionList<BlacklistEntry> {

        public BlacklistList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
            this.m_93488_(false);
        }

        @Override
        protected int m_5756_() {
            return this.f_93388_ - 10;
        }

        @Override
        public int m_5759_() {
            return this.f_93388_ - 20;
        }

        public void addBlacklistEntry(BlacklistEntry entry) {
            this.m_7085_(entry);
        }

        public void clearBlacklistEntries() {
            this.m_93516_();
        }
    }

    private class BlacklistEntry extends ObjectSelectionList.Entry<BlacklistEntry> {
        private final String recipeId;
        private final Button restoreBtn;
        private final Button deleteBtn;

        public BlacklistEntry(String recipeId) {
            this.recipeId = recipeId;
            // The packet is sent first, then the id is removed locally, and refreshEntries
            // rebuilds every row, which discards this entry.
            this.restoreBtn = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.restore"), button -> {
                // Send packet
                ModPackets.sendToServer(new C2SRestoreRecipePacket(recipeId));
                // Local handle
                BlacklistManager.remove(recipeId);
                refreshEntries();
            }).m_252987_(0, 0, 40, 20).m_253136_();
            
            // This only drops the id from the local blacklist: no packet is sent and no file is
            // deleted.
            this.deleteBtn = Button.m_253074_(Component.m_237113_("X"), button -> {
                BlacklistManager.remove(recipeId);
                refreshEntries();
            }).m_252987_(0, 0, 20, 20).m_253136_();
        }

        @Override
        public void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            guiGraphics.m_280509_(left, top, left + width, top + height, 0xFF333333);
            
            // The buttons are built at (0,0) and moved to the row's position on every render, so
            // click tests in m_6375_ use the current row position.
            restoreBtn.m_252865_(left + 2);
            restoreBtn.m_253211_(top);
            restoreBtn.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            
            deleteBtn.m_252865_(left + 45);
            deleteBtn.m_253211_(top);
            deleteBtn.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            
            // The id text starts at left + 70, past the restore button (2 to 42) and the X button
            // (45 to 65).
            guiGraphics.m_280488_(f_96547_, recipeId, left + 70, top + 2, 0xFFFFFF);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Thanks to short-circuiting, the X button is tested only when the restore button did
            // not handle the click.
            return restoreBtn.m_6375_(mouseX, mouseY, button) || deleteBtn.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public @NotNull Component m_142172_() {
            return Component.m_237113_(recipeId);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The event goes only to the list and is not offered to other widgets.
        return blacklistList.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    protected void m_232761_() {
        // m_169413_ runs before m_7856_, so a fresh BlacklistList is created and refilled from
        // BlacklistManager.
        m_169413_();
        m_7856_();
    }
}
