// The start: plays the NeoForge loader and the game for one singleplayer world. It finds the mod
// through its META-INF/neoforge.mods.toml, constructs its @Mod class with the mod bus, registers
// its @EventBusSubscriber classes, starts the integrated server, lets the player join, and then
// takes typed lines: /<command> as the player, "console <command>" from the server console,
// /reload, and click, type, key and scroll for the open screen. After each line it prints the chat
// and overlay messages that arrived, then the open screen.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.simibubi.create.Create;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final IEventBus gameBus = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) throw new IllegalArgumentException(type + " belongs on the mod bus");
    }).build();
    public final Minecraft minecraft = new Minecraft();
    public final IntegratedServer server = new IntegratedServer();
    /** The owner of the singleplayer world, which allows commands: operator level 4. */
    public final ServerPlayer player = new ServerPlayer(server, 4);
    public final Object mod;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Host() throws ReflectiveOperationException {
        // The game's bootstrap fills the registries with vanilla content, then Create adds its own.
        Items.AIR.asItem();
        Fluids.EMPTY.getFluidType();
        Create.init();
        PayloadRegistrar.TO_SERVER.clear();
        PayloadRegistrar.TO_CLIENT.clear();

        // 1. The mod: its id from the mods.toml, its classes from the same classpath entry.
        String entry = ClasspathResources.entriesWith(MODS_TOML).getFirst();
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(ClasspathResources.read(entry, MODS_TOML));
        if (!m.find()) throw new IllegalStateException("No modId in " + MODS_TOML);
        String modId = m.group(1);
        Object constructed = null;
        for (String name : ClasspathResources.names(entry)) {
            if (!name.endsWith(".class") || name.contains("module-info")) continue;
            // NeoForge reads these annotations from scanned bytecode without loading the classes,
            // while here each class in the mod's classpath entry is loaded, though not
            // initialized, so its annotations can be read.
            Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Host.class.getClassLoader());
            Mod modAnnotation = c.getAnnotation(Mod.class);
            if (modAnnotation != null && modAnnotation.value().equals(modId)) {
                // NeoForge can also pass a mod constructor its ModContainer or Dist, while here
                // only a constructor whose one parameter is the mod bus is looked up, and
                // getConstructor throws NoSuchMethodException for any other.
                constructed = c.getConstructor(IEventBus.class).newInstance(modBus);
            }
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)
                    && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                registerSubscriber(c, subscriber.bus());
            }
        }
        if (constructed == null) throw new IllegalStateException("No @Mod class for " + modId);
        mod = constructed;
        LOGGER.info("Loaded mod {} ({})", modId, mod.getClass().getName());

        // 2. Payloads.
        modBus.post(new RegisterPayloadHandlersEvent());

        // 3. The integrated server starts and the player joins.
        server.reloadResources();
        gameBus.post(new ServerAboutToStartEvent(server));
        // In the game, commands are registered while server data loads, before
        // ServerAboutToStartEvent is posted, but here that order is reversed.
        gameBus.post(new RegisterCommandsEvent(dispatcher));
        server.getPlayerList().getPlayers().add(player);
        minecraft.joinWorld(server);
        gameBus.post(new OnDatapackSyncEvent(server.getPlayerList(), player));
    }

    /** Each static @SubscribeEvent method goes to the mod bus if named, else to the bus its event belongs to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerSubscriber(Class<?> c, EventBusSubscriber.Bus named) {
        for (Method method : c.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) continue;
            Class<? extends Event> eventType = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = named == EventBusSubscriber.Bus.MOD || IModBusEvent.class.isAssignableFrom(eventType) ? modBus : gameBus;
            method.setAccessible(true);
            Consumer<Event> listener = event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            };
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), (Class) eventType, (Consumer) listener);
        }
    }

    /** Runs one typed line and returns what the player would see after it. */
    public String run(String line) {
        StringBuilder out = new StringBuilder();
        try {
            String[] words = line.trim().split("\\s+", 2);
            Screen screen = minecraft.screen;
            switch (words[0]) {
                case "/reload" -> {
                    // Unlike the game's /reload, this sends no feedback and posts no new
                    // RegisterCommandsEvent, so the command tree built at startup stays in use.
                    server.reloadResources();
                    gameBus.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
                }
                case "console" -> command(words.length > 1 ? words[1] : "", null, out);
                case "click" -> {
                    double[] a = numbers(words, 2);
                    int button = a.length > 2 ? (int) a[2] : 0;
                    if (screen != null) {
                        screen.mouseClicked(a[0], a[1], button);
                        screen.mouseReleased(a[0], a[1], button);
                    }
                }
                case "type" -> {
                    // The game sends keyPressed for each key as well as charTyped for each
                    // character, but here only charTyped runs, so text typed this way never
                    // reaches keyPressed.
                    if (screen != null && words.length > 1) words[1].chars().forEach(ch -> screen.charTyped((char) ch, 0));
                }
                case "key" -> {
                    if (screen != null) screen.keyPressed((int) numbers(words, 1)[0], 0, 0);
                }
                case "scroll" -> {
                    double[] a = numbers(words, 3);
                    if (screen != null) screen.mouseScrolled(a[0], a[1], 0, a[2]);
                }
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown line: " + line);
                    command(line.substring(1), player, out);
                }
            }
        } catch (RuntimeException e) {
            LOGGER.error("Error running '{}'", line, e);
            out.append("[error] ").append(e).append('\n');
        }
        for (Component message : player.chat) out.append("[chat] ").append(message.getString()).append('\n');
        player.chat.clear();
        if (minecraft.gui.overlayMessage != null) out.append("[overlay] ").append(minecraft.gui.overlayMessage.getString()).append('\n');
        minecraft.gui.overlayMessage = null;
        return out.append(screenText()).toString();
    }

    private void command(String command, ServerPlayer as, StringBuilder out) {
        try {
            dispatcher.execute(command, new CommandSourceStack(server, as));
        } catch (CommandSyntaxException e) {
            report(as, out, e.getMessage());
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", command, e);
            report(as, out, "An unexpected error occurred trying to execute that command: " + e.getMessage());
        }
    }

    private static void report(ServerPlayer as, StringBuilder out, String message) {
        if (as != null) as.sendSystemMessage(Component.literal(message));
        else out.append("[console] ").append(message).append('\n');
    }

    private static double[] numbers(String[] words, int count) {
        String[] parts = words.length > 1 ? words[1].trim().split("\\s+") : new String[0];
        if (parts.length < count) throw new IllegalArgumentException("Expected " + count + " numbers");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = Double.parseDouble(parts[i]);
        return values;
    }

    /** The open screen: its class and title, then each widget, string and item drawn. */
    public String screenText() {
        Screen screen = minecraft.screen;
        if (screen == null) return "no screen open\n";
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, -1, -1, 0);
        StringBuilder out = new StringBuilder("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"\n");
        for (GuiGraphics.Drawn d : graphics.drawn) out.append("  ").append(d).append('\n');
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        System.out.print(host.screenText());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            System.out.print(host.run(line));
            System.out.flush();
        }
    }
}
