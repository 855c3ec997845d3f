package com.xp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import necesse.gfx.forms.Form;
import necesse.gfx.forms.components.FormLabel;
import necesse.gfx.forms.components.chat.ChatMessage;
import necesse.gfx.forms.components.chat.ChatMessageListener;
import standin.StandInGame;

/**
 * Loads the mod as the stand-in game does, once per test JVM (each test class runs in its own),
 * in a working folder under target/ that starts with no xp files.
 */
final class ModFixture {
    /**
     * Only the first load cleans and writes files. The files given to any later call are ignored,
     * so a test needing its own files must load before any Player is made.
     */
    private static boolean loaded;

    private ModFixture() {}

    /** Deletes the xp files of the working folder, then writes the given name and content pairs. */
    static void clean(String... files) throws IOException {
        // Only the top level of the working folder is searched, and only names starting "xp_" are
        // deleted.
        try (Stream<Path> list = Files.list(Path.of("."))) {
            for (Path f : (Iterable<Path>) list::iterator) {
                if (f.getFileName().toString().startsWith("xp_")) Files.delete(f);
            }
        }
        // Arguments come in name and content pairs. An odd count throws on files[i + 1].
        for (int i = 0; i < files.length; i += 2) Files.writeString(Path.of(files[i]), files[i + 1]);
    }

    /** Cleans (writing the given files) and loads the mod, the first time only. */
    static synchronized void load(String... files) throws Exception {
        if (loaded) return;
        clean(files);
        // The mod is loaded from wherever XpMod's classes were loaded from.
        StandInGame.loadMod(new File(XpMod.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        loaded = true;
    }

    /** A player in a local game of its own, with the lines its chat gains ("-" before a removed one). */
    static final class Player {
        final StandInGame game;
        /**
         * A copy-on-write list lets lines be added while a test streams over it, without
         * ConcurrentModificationException.
         */
        final List<String> chat = new CopyOnWriteArrayList<>();

        Player(String name) throws Exception {
            // If nothing is loaded yet, this cleans every xp file and writes none.
            load();
            game = new StandInGame(name);
            game.client.chat.addListener(new ChatMessageListener() {
                @Override
                public void onNewMessage(ChatMessage message) {
                    chat.add(message.type.getParseString());
                }

                @Override
                public void onRemoveMessage(ChatMessage message) {
                    // A removed message is kept with "-" in front, so a replacement shows as add,
                    // remove, add.
                    chat.add("-" + message.type.getParseString());
                }
            });
        }

        void act(String... lines) throws InterruptedException {
            for (String line : lines) game.handle(line);
        }

        int xp() {
            return XpMod.XP.getXp(game.serverClient.getName());
        }

        Form form() {
            return game.mainGame.formManager.getTopForm();
        }

        List<String> labels() {
            return form().getComponents().stream()
                    .filter(FormLabel.class::isInstance).map(c -> ((FormLabel) c).getText()).toList();
        }

        /** Presses the n-th button (from 0) of the top form with that text. */
        void click(String text, int n) {
            // This throws NoSuchElementException when fewer than n + 1 buttons carry that text.
            game.buttons().stream().filter(b -> b.getText().equals(text)).skip(n).findFirst()
                    .orElseThrow().click();
        }
    }
}
