/*
 * Registers the command tree for /vre create gui and /vre create manage; each leaf sends one
 * server-to-client packet to the player who ran it and reports success.
 */
package com.calledex.visual_recipe_edit_create.command;

import com.mojang.brigadier.CommandDispatcher;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.S2COpenMainScreenPacket;
import com.calledex.visual_recipe_edit_create.network.packet.S2COpenManageScreenPacket;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The annotation subscribes the static handler below to the event bus for this mod id, so the
 * commands are registered whenever the game fires its command registration event.
 */
@EventBusSubscriber(modid = "visual_recipe_edit_create")
public class ModCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Every node below hangs off the root literal "vre", so both commands share the /vre
        // create prefix.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.literal("vre")
                .then(Commands.literal("create")
                        .then(Commands.literal("gui")
                                .executes(ctx -> {
                                    // getPlayerOrException throws when the source is not a player,
                                    // such as the server console, so the command fails before any
                                    // packet is built.
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    // A new packet instance is created on each run and sent only
                                    // to the executing player.
                                    ModPackets.sendToPlayer(new S2COpenMainScreenPacket(), player);
                                    // Returning 1 tells Brigadier the command ran once
                                    // successfully.
                                    return 1;
                                })
                        )
				.then(Commands.literal("manage")
						.executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            ModPackets.sendToPlayer(new S2COpenManageScreenPacket(), player);
                            return 1;
                        })
                )
                )
        );
    }
}
