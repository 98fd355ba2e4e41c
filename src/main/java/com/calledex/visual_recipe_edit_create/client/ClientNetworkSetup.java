/*
 * Registers client-side handlers for three server-to-client payloads, under the ModPackets
 * protocol version. Each handler takes the work off the network thread with enqueueWork, so the
 * screen is set on the main client thread. The first two payloads carry no data the handler reads
 * and open a fixed screen. The third passes its recipe type id to RecipeEditScreenFactory, which
 * chooses the editor.
 */
package com.calledex.visual_recipe_edit_create.client;

import com.calledex.visual_recipe_edit_create.VisualRecipeEditCreate;
import com.calledex.visual_recipe_edit_create.client.screen.RecipeEditScreenFactory;
import com.calledex.visual_recipe_edit_create.client.screen.RecipeManagementScreen;
import com.calledex.visual_recipe_edit_create.client.screen.RecipeTypeSelectionScreen;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.S2COpenMainScreenPacket;
import com.calledex.visual_recipe_edit_create.network.packet.S2COpenManageScreenPacket;
import com.calledex.visual_recipe_edit_create.network.packet.S2COpenRecipeEditPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Subscribed only on the physical client, because the handlers below open client-only screen
 * classes, and on the mod bus, where the payload registration event is posted.
 */
@EventBusSubscriber(modid = VisualRecipeEditCreate.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ClientNetworkSetup {

    @SubscribeEvent
    public static void registerClientHandlers(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(ModPackets.PROTOCOL_VERSION);

        // Each arrival builds a new selection screen, so any state held by the previous instance
        // is not kept.
        registrar.playToClient(
                S2COpenMainScreenPacket.TYPE,
                S2COpenMainScreenPacket.STREAM_CODEC,
                (S2COpenMainScreenPacket payload, IPayloadContext ctx) -> ctx.enqueueWork(() ->
                        Minecraft.getInstance().setScreen(new RecipeTypeSelectionScreen())
                )
        );

        registrar.playToClient(
                S2COpenManageScreenPacket.TYPE,
                S2COpenManageScreenPacket.STREAM_CODEC,
                (S2COpenManageScreenPacket payload, IPayloadContext ctx) -> ctx.enqueueWork(() ->
                        Minecraft.getInstance().setScreen(new RecipeManagementScreen())
                )
        );

        registrar.playToClient(
                S2COpenRecipeEditPacket.TYPE,
                S2COpenRecipeEditPacket.STREAM_CODEC,
                (S2COpenRecipeEditPacket payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> {
                    // The factory may return null for a type id it has no editor for. In that case
                    // the packet is dropped and the current screen stays open.
                    Screen screen = RecipeEditScreenFactory.create(payload.recipeTypeId());
                    if (screen != null) {
                        Minecraft.getInstance().setScreen(screen);
                    }
                })
        );
    }
}
