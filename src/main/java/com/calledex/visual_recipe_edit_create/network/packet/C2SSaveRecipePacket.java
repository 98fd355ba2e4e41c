/*
 * Sends recipe JSON text from client to server. There, for a player with permission level 2 or
 * higher, the text and the player are handed to RecipeFileManager.saveRecipe on the main thread.
 * Nothing is parsed or checked in this class; the string goes through as received.
 */
package com.calledex.visual_recipe_edit_create.network.packet;

import com.calledex.visual_recipe_edit_create.data.RecipeFileManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record C2SSaveRecipePacket(String jsonData) implements CustomPacketPayload {
	public static final Type<C2SSaveRecipePacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_create", "save_recipe")
	);

	/**
	 * STRING_UTF8 limits the string to 32767 characters, so larger JSON cannot be carried in this
	 * packet.
	 */
	public static final StreamCodec<ByteBuf, C2SSaveRecipePacket> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.STRING_UTF8, C2SSaveRecipePacket::jsonData,
					C2SSaveRecipePacket::new
			);

	@Override
	public @NotNull Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(C2SSaveRecipePacket packet, IPayloadContext context) {
		context.enqueueWork(
				() -> {
					Player sender = context.player();
					// Senders that are not server players, or that are below level 2, are dropped
					// silently.
					if (sender instanceof ServerPlayer player && player.hasPermissions(2)) {
						RecipeFileManager.saveRecipe(packet.jsonData, player);
					}
				}
		);
	}
}
