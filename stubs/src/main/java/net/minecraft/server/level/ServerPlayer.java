// Stand-in for the server's player: its server, its operator level, and the system messages sent
// to its chat.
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

    /** 0 for a player who is no operator, up to 4 for the owner of a world with commands allowed. */
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, int permissionLevel) {
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void sendSystemMessage(Component message) {
        chat.add(message);
    }
}
