/*
 * Registers four client-to-server payload types with NeoForge and offers small send helpers for
 * each direction. register must be given the mod event bus, so that onRegisterPayloads runs when
 * NeoForge fires RegisterPayloadHandlersEvent. Each registration pairs a payload type, its stream
 * codec and that packet's static handle method. The server then calls that method for each packet
 * it receives.
 */
package com.calledex.visual_recipe_edit_create.network;

import com.calledex.visual_recipe_edit_create.network.packet.C2SDeleteRecipePacket;
import com.calledex.visual_recipe_edit_create.network.packet.C2SRequestOpenRecipeEditPacket;
import com.calledex.visual_recipe_edit_create.network.packet.C2SRestoreRecipePacket;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModPackets {
    /**
     * Passed to event.registrar as the protocol version for every payload registered below.
     */
    public static final String PROTOCOL_VERSION = "1";

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModPackets::onRegisterPayloads);
    }

    private static void onRegisterPayloads(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        
        // playToServer registers the payload for the play phase, sent from client to server only;
        // the lambda hands each decoded packet and its context to the packet's own handler.
        registrar.playToServer(
                C2SSaveRecipePacket.TYPE,
                C2SSaveRecipePacket.STREAM_CODEC,
                (packet, context) -> C2SSaveRecipePacket.handle(packet, context)
        );

        registrar.playToServer(
                C2SDeleteRecipePacket.TYPE,
                C2SDeleteRecipePacket.STREAM_CODEC,
                (packet, context) -> C2SDeleteRecipePacket.handle(packet, context)
        );

        registrar.playToServer(
                C2SRequestOpenRecipeEditPacket.TYPE,
                C2SRequestOpenRecipeEditPacket.STREAM_CODEC,
                (packet, context) -> C2SRequestOpenRecipeEditPacket.handle(packet, context)
        );

        registrar.playToServer(
                C2SRestoreRecipePacket.TYPE,
                C2SRestoreRecipePacket.STREAM_CODEC,
                (packet, context) -> C2SRestoreRecipePacket.handle(packet, context)
        );
    }

    /**
     * A thin wrapper around PacketDistributor.sendToPlayer that puts the message before the
     * player; used from the server side.
     */
    public static <MSG extends CustomPacketPayload> void sendToPlayer(MSG msg, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, msg);
    }

    /**
     * Sends over the client's connection, so it is meant to be called on the client.
     */
    public static <MSG extends CustomPacketPayload> void sendToServer(MSG msg) {
        PacketDistributor.sendToServer(msg);
    }
}
