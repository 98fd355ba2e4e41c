/*
 * Server-to-client reply carrying the recipe type id the client asked to edit. The open-request
 * handler builds it and sends it back to that same player. It holds one string field.
 */
package com.calledex.visual_recipe_edit_create.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2COpenRecipeEditPacket(String recipeTypeId) implements CustomPacketPayload {
	public static final Type<S2COpenRecipeEditPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_create", "open_recipe_edit")
	);

	/**
	 * Uses the same one-string codec as the request, so the id round-trips unchanged.
	 */
	public static final StreamCodec<ByteBuf, S2COpenRecipeEditPacket> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.STRING_UTF8, S2COpenRecipeEditPacket::recipeTypeId,
					S2COpenRecipeEditPacket::new
			);

	@Override
	public @NotNull Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
