package com.calledex.visual_recipe_edit_create.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the client to open the recipe type list. It carries no data, so nothing is written.
 */
public record S2COpenMainScreenPacket() implements CustomPacketPayload {
	public static final Type<S2COpenMainScreenPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_create", "open_main_screen")
	);

	public static final StreamCodec<ByteBuf, S2COpenMainScreenPacket> STREAM_CODEC =
			StreamCodec.unit(new S2COpenMainScreenPacket());

	@Override
	public @NotNull Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
