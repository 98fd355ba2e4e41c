/*
 * Calls ConfigRecipeInjector.inject at two points: once as the server is about to start, and again
 * on every datapack sync. The annotation registers both listeners on the event bus for the
 * "visual_recipe_edit_create" mod id.
 */
package com.calledex.visual_recipe_edit_create.event;

import com.calledex.visual_recipe_edit_create.data.ConfigRecipeInjector;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

@EventBusSubscriber(modid = "visual_recipe_edit_create")
public class ServerEvents {

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Runs before the server starts, so the config recipes are injected for its first run.
        ConfigRecipeInjector.inject(event.getServer());
    }

    /**
     * NeoForge fires this when datapack data is synced to players, such as on join or after a
     * reload, so injection repeats on each sync.
     */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // The server is reached through the player list
        MinecraftServer server = event.getPlayerList().getServer();
        ConfigRecipeInjector.inject(server);
    }
}
