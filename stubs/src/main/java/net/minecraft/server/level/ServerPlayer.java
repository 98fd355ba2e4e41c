// Stand-in for the server's player: its server, and the system messages sent to its chat.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** What arrived in the player's chat, in order; the host prints and clears it. */
    public final List<Component> chat = new ArrayList<>();

    public ServerPlayer(MinecraftServer server) {
        this.server = server;
    }

    public void sendSystemMessage(Component message) {
        chat.add(message);
    }
}
