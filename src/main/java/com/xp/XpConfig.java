/*
 * Holds five non-negative integer XP rewards, one per action kind, parsed from a key=value text
 * file in the working directory and created with defaults when absent. The constructor loads once.
 * After that, reloadIfChanged re-parses only when the file's modification time differs from the
 * one recorded at the last load, and forceReload re-parses unconditionally. Both reload paths load
 * while holding the instance lock.
 */
package com.xp;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Locale;

/** Učitava iz xp_config.txt. */
public final class XpConfig {
    private final Path path = Paths.get("xp_config.txt");
    /**
     * Volatile so the unsynchronized first check in reloadIfChanged sees the timestamp that a
     * locked load wrote.
     */
    private volatile long lastLoadedTs = -1L;

    private int XP_TREE = 1, XP_ORE = 1, XP_FRIENDLY = 1, XP_HOSTILE = 2, XP_FISH = 1;

    public XpConfig() {
        tryInitFile();
        forceReload();
    }

    private void tryInitFile() {
        if (Files.exists(path)) return;
        try (BufferedWriter w = Files.newBufferedWriter(path, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            w.write("# XpMod config\n");
            w.write("# XP vrednosti po akciji.\n");
            w.write("XP_PER_TREE=1\n");
            w.write("XP_PER_ORE=1\n");
            w.write("XP_PER_FRIENDLY_KILL=1\n");
            w.write("XP_PER_HOSTILE_KILL=2\n");
            w.write("XP_PER_FISH=1\n");
        } catch (IOException ignored) {}
    }

    public synchronized void forceReload() { loadInternal(); }

    public void reloadIfChanged() {
        try {
            long ts = Files.getLastModifiedTime(path).toMillis();
            // Re-reading the timestamp under the lock means several threads that saw the same
            // change perform only one load.
            if (ts != lastLoadedTs) synchronized (this) {
                ts = Files.getLastModifiedTime(path).toMillis();
                if (ts != lastLoadedTs) loadInternal();
            }
        } catch (IOException ignored) {}
    }

    private void loadInternal() {
        // Each load starts from the defaults, so a key deleted from the file returns to its
        // default on the next reload instead of keeping its old value.
        int t=1,o=1,fr=1,ho=2,fi=1;
        // The timestamp is taken before reading, so an edit saved during the read is loaded by the
        // next change check. If the file is missing, the timestamp stays as it was and later change
        // checks keep failing quietly.
        try { lastLoadedTs = Files.getLastModifiedTime(path).toMillis(); } catch (IOException ignored) {}
        try {
            List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
            for (String raw : lines) {
                String s = raw.trim();
                if (s.isEmpty() || s.startsWith("#")) continue;
                int eq = s.indexOf('=');
                if (eq <= 0) continue;
                String k = s.substring(0, eq).trim().toUpperCase(Locale.ROOT);
                String v = s.substring(eq+1).trim();
                try {
                    // Only integers parse: "1.5" or an empty value skips the line. Negatives clamp
                    // to 0, unknown keys are ignored, and a later duplicate key overrides an
                    // earlier one.
                    int val = Integer.parseInt(v);
                    switch (k) {
                        case "XP_PER_TREE":           t=Math.max(0,val); break;
                        case "XP_PER_ORE":            o=Math.max(0,val); break;
                        case "XP_PER_FRIENDLY_KILL":  fr=Math.max(0,val); break;
                        case "XP_PER_HOSTILE_KILL":   ho=Math.max(0,val); break;
                        case "XP_PER_FISH":           fi=Math.max(0,val); break;
                    }
                } catch (Exception ignored) {}
            }
        } catch (IOException ignored) {}
        // Fields are assigned only after the whole file is read. If the read fails, the defaults
        // set at the start of this load are what get stored.
        XP_TREE=t; XP_ORE=o; XP_FRIENDLY=fr; XP_HOSTILE=ho; XP_FISH=fi;
        System.out.println("[XpMod][Config] XP(T/O/FR/HO/FISH)=" + XP_TREE+"/"+XP_ORE+"/"+XP_FRIENDLY+"/"+XP_HOSTILE+"/"+XP_FISH);
    }

    public int xpPerTree()        { return XP_TREE; }
    public int xpPerOre()         { return XP_ORE; }
    public int xpPerFriendlyKill(){ return XP_FRIENDLY; }
    public int xpPerHostileKill() { return XP_HOSTILE; }
    public int xpPerFish()        { return XP_FISH; }

    public String snapshotString() {
        return "{XP_PER_TREE=" + XP_TREE + ", XP_PER_ORE=" + XP_ORE
                + ", XP_PER_FRIENDLY_KILL=" + XP_FRIENDLY + ", XP_PER_HOSTILE_KILL=" + XP_HOSTILE + ", XP_PER_FISH=" + XP_FISH + "}";
    }
}
