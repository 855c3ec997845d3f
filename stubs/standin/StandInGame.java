// Plain stand-in for the game itself: loads a mod the way the game does, runs a local world with a
// server, one client and its player, and plays what the player does, a line of standard input at a time.
package standin;

import static net.bytebuddy.matcher.ElementMatchers.named;
import static net.bytebuddy.matcher.ElementMatchers.takesArguments;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.jobs.JobsMod;

import necesse.engine.GameEvents;
import necesse.engine.GlobalData;
import necesse.engine.commands.CommandLog;
import necesse.engine.commands.CommandsManager;
import necesse.engine.commands.PermissionLevel;
import necesse.engine.events.players.ObjectDamageEvent;
import necesse.engine.modLoader.annotations.ModEntry;
import necesse.engine.modLoader.annotations.ModMethodPatch;
import necesse.engine.network.client.Client;
import necesse.engine.network.packet.PacketChatMessage;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;
import necesse.engine.state.MainGame;
import necesse.entity.levelEvent.fishingEvent.FishingEvent;
import necesse.entity.mobs.FishingMob;
import necesse.entity.mobs.Mob;
import necesse.entity.mobs.PlayerMob;
import necesse.entity.mobs.friendly.FriendlyMob;
import necesse.entity.mobs.friendly.critters.CritterMob;
import necesse.entity.mobs.friendly.human.HumanMob;
import necesse.gfx.forms.Form;
import necesse.gfx.forms.components.FormLabel;
import necesse.gfx.forms.components.FormTextButton;
import necesse.gfx.forms.components.chat.ChatMessage;
import necesse.gfx.forms.components.chat.ChatMessageListener;
import necesse.inventory.InventoryItem;
import necesse.level.gameObject.GameObject;
import necesse.level.maps.Level;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;

public class StandInGame {
    private static final String USAGE = "usage: /command | say TEXT | console /command | form | click N"
            + " | place X Y ID | hit X Y | break X Y | kill ID [hostile|friendly|critter|human|player]"
            + " | fish ID | perm USER|ADMIN|OWNER | job NAME RANK | buffs | wait MS";

    public final Server server = new Server();
    public final Client client = new Client(0);
    public final Level level = new Level("surface", true);
    public final MainGame mainGame = new MainGame();
    public final ServerClient serverClient;
    public final PlayerMob player;

    public StandInGame(String playerName) {
        serverClient = new ServerClient(server, client, playerName, PermissionLevel.OWNER);
        player = new PlayerMob(serverClient, level);
        serverClient.playerMob = player;
        GlobalData.setCurrentState(mainGame);
        client.chat.addListener(new ChatMessageListener() {
            @Override
            public void onNewMessage(ChatMessage message) {
                System.out.println("chat: " + message.type.getParseString());
            }

            @Override
            public void onRemoveMessage(ChatMessage message) {
                System.out.println("chat removed: " + message.type.getParseString());
            }
        });
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: StandInGame <mod jar or classes folder> [player name]");
            System.exit(2);
        }
        loadMod(new File(args[0]));
        StandInGame game = new StandInGame(args.length > 1 ? args[1] : "Player");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            game.handle(line);
        }
    }

    /**
     * Loads a mod as the game does: a jar joins the class path (a classes folder must be on it
     * already), each @ModMethodPatch class is applied as Byte Buddy advice, then the @ModEntry class
     * is created and its init() and postInit() are called.
     */
    public static Object loadMod(File mod) throws Exception {
        Instrumentation instrumentation = ByteBuddyAgent.install();
        List<String> entries = new ArrayList<>();
        if (mod.isDirectory()) {
            try (Stream<Path> files = Files.walk(mod.toPath())) {
                files.forEach(f -> entries.add(mod.toPath().relativize(f).toString().replace(File.separatorChar, '/')));
            }
        } else {
            JarFile jar = new JarFile(mod);
            instrumentation.appendToSystemClassLoaderSearch(jar);
            jar.stream().forEach(e -> entries.add(e.getName()));
        }
        Class<?> entry = null;
        for (String name : entries) {
            if (!name.endsWith(".class") || name.endsWith("module-info.class")) continue;
            Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                    ClassLoader.getSystemClassLoader());
            ModMethodPatch patch = c.getAnnotation(ModMethodPatch.class);
            if (patch != null) {
                new ByteBuddy().redefine(patch.target())
                        .visit(Advice.to(c).on(named(patch.name()).and(takesArguments(patch.arguments()))))
                        .make()
                        .load(patch.target().getClassLoader(), ClassReloadingStrategy.fromInstalledAgent());
            }
            if (c.isAnnotationPresent(ModEntry.class)) entry = c;
        }
        if (entry == null) throw new IllegalStateException("No @ModEntry class in " + mod);
        Object instance = entry.getConstructor().newInstance();
        // Only init and postInit are called here; the game also calls a mod's initResources
        // between them, so anything a mod sets up there does not happen in this stub.
        entry.getMethod("init").invoke(instance);
        entry.getMethod("postInit").invoke(instance);
        return instance;
    }

    /** Plays one line of what the player does. */
    public void handle(String line) throws InterruptedException {
        line = line.trim();
        String[] w = line.split("\\s+");
        try {
            if (w[0].startsWith("/")) {
                typeCommand(line);
                return;
            }
            switch (w[0]) {
                case "say" -> {
                    String text = line.substring(3).trim();
                    client.chat.addMessage(serverClient.getName() + ": " + text);
                    client.network.sendPacket(new PacketChatMessage(client.getSlot(), text));
                }
                case "console" -> {
                    CommandLog logs = new CommandLog();
                    CommandsManager.runServerCommand(server, null, line.substring(7), logs);
                    logs.getLines().forEach(l -> System.out.println("console: " + l));
                }
                case "form" -> printForm();
                case "click" -> buttons().get(Integer.parseInt(w[1]) - 1).click();
                case "place" -> level.setObject(Integer.parseInt(w[1]), Integer.parseInt(w[2]), new GameObject(w[3]));
                case "hit", "break" -> {
                    int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]);
                    GameEvents.triggerEvent(new ObjectDamageEvent(serverClient, level, x, y));
                    if (w[0].equals("break")) level.setObject(x, y, null);
                }
                case "kill" -> kill(w[1], w.length > 2 ? w[2] : "hostile");
                case "fish" -> new FishingMob().giveCaughtItem(new FishingEvent(player, level), new InventoryItem(w[1], 1));
                case "perm" -> serverClient.setPermissionLevel(PermissionLevel.valueOf(w[1].toUpperCase(Locale.ROOT)));
                case "job" -> JobsMod.JOBS.setJob(serverClient, JobsMod.Job.valueOf(w[1].toUpperCase(Locale.ROOT)),
                        Integer.parseInt(w[2]));
                case "buffs" -> player.buffManager.getBuffs()
                        .forEach(b -> System.out.println("buff: " + b.buff.getStringID() + " " + b.getModifiers()));
                case "wait" -> Thread.sleep(Long.parseLong(w[1]));
                default -> System.out.println(USAGE);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println(USAGE);
        }
    }

    /** A typed command: the client command of that name first; where there is none, or it declines, the server's. */
    private void typeCommand(String line) {
        CommandLog logs = new CommandLog();
        boolean ran = CommandsManager.runClientCommand(client, line, logs);
        logs.getLines().forEach(client.chat::addMessage);
        if (!ran) client.network.sendPacket(new PacketChatMessage(client.getSlot(), line));
    }

    private void kill(String id, String kind) {
        Mob mob = switch (kind) {
            case "hostile" -> new Mob(id);
            case "friendly" -> new FriendlyMob(id);
            case "critter" -> new CritterMob(id);
            case "human" -> new HumanMob(id);
            case "player" -> new PlayerMob(null, level);
            default -> throw new IllegalArgumentException(kind);
        };
        mob.onDeath(player, new HashSet<>(List.of(player)));
    }

    private void printForm() {
        Form form = mainGame.formManager.getTopForm();
        System.out.println("form: " + (form == null ? "none" : form.getName()));
        int n = 0;
        for (Object c : form == null ? List.of() : form.getComponents()) {
            if (c instanceof FormLabel label) System.out.println("  " + label.getText());
            if (c instanceof FormTextButton button) System.out.println("  [" + ++n + "] " + button.getText());
        }
    }

    /** The buttons of the top visible form, in order. */
    public List<FormTextButton> buttons() {
        Form form = mainGame.formManager.getTopForm();
        if (form == null) return List.of();
        return form.getComponents().stream().filter(FormTextButton.class::isInstance).map(FormTextButton.class::cast).toList();
    }
}
