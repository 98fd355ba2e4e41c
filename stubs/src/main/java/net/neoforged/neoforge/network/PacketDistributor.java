// Stand-in for the loader's packet distributor, for the host's one singleplayer world: a payload
// is encoded through its registered codec into a ByteBuf, decoded on the other side and handed to
// that side's handler. A payload type not registered for that direction is an error.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketDistributor {
    private static final Logger LOGGER = LoggerFactory.getLogger("network");

    /** The sender is the server's player of the local client. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayers().getFirst();
        deliver(PayloadRegistrar.TO_SERVER, "server", payload, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_CLIENT, "client", payload, Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> side, String sideName, CustomPacketPayload payload, Player receiverPlayer) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) side.get(id);
        if (registration == null) {
            throw new IllegalStateException("The " + sideName + " has no handler for payload " + id);
        }
        ByteBuf buf = Unpooled.buffer();
        ((StreamCodec<ByteBuf, T>) registration.codec()).encode(buf, (T) payload);
        T received = registration.codec().decode(buf);
        LOGGER.info("Payload {} to the {} ({} bytes)", id, sideName, buf.writerIndex());
        IPayloadHandler<T> handler = registration.handler();
        handler.handle(received, () -> receiverPlayer);
    }
}
