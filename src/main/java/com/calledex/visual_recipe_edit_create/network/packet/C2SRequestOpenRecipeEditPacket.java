/*
 * Answers a client request by echoing its recipe type id back to the same player in an
 * S2COpenRecipeEditPacket. The server adds nothing to the reply and changes no state. Unlike the
 * delete, restore and save packets, this handler checks no permission level, so any server player
 * gets the reply.
 */
package com.calledex.visual_recipe_edit_create.network.packet;

import com.calledex.visual_recipe_edit_create.network.ModPackets;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record C2SRequestOpenRecipeEditPacket(String recipeTypeId) implements CustomPacketPayload {
	public static final Type<C2SRequestOpenRecipeEditPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_create",
					"request_open_recipe_edit"));

	public static final StreamCodec<ByteBuf, C2SRequestOpenRecipeEditPacket> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.STRING_UTF8, C2SRequestOpenRecipeEditPacket::recipeTypeId,
					C2SRequestOpenRecipeEditPacket::new
			);

	@Override
	public @NotNull Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(C2SRequestOpenRecipeEditPacket packet, IPayloadContext context) {
		// The reply is sent from inside the task queued on the main server thread.
		context.enqueueWork(
				() -> {
					Player sender = context.player();
					if (sender instanceof ServerPlayer player) {
						// recipeTypeId is passed through unchanged, so the client gets back
						// exactly the string it sent.
						ModPackets.sendToPlayer(
								new S2COpenRecipeEditPacket(packet.recipeTypeId), player
						);
					}
				}
		);
	}
}
