/*
 * Loads per-mob XP overrides from a text file and answers lookups by mob id, optionally narrowed
 * by an action name. The constructor works in order: it creates the file with boss presets if none
 * exists, appends any boss presets an existing file lacks, then reads it. reloadIfChanged reparses
 * only when the file's modified time differs from the one last seen, rebuilding xpMap from
 * scratch. Lookups return -1 when no line matches, so a configured 0 stays distinct from no
 * override.
 */
package com.xp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class XpMobXpConfig {

    /**
     * A relative path, so the file is resolved against the process working directory.
     */
    private final Path FILE = Paths.get("xp_mob_xp.txt");

    /**
     * Last-modified millis seen by the most recent reload check; -1 marks a missing file or the
     * reset done by forceReload.
     */
    private volatile long lastModified = -1;
    /**
     * Keys are the lowercase mob id alone, or the uppercase action, a bar and the lowercase mob
     * id, for example "HOSTILE_KILL|reaper" mapping to 300. Values are never negative.
     */
    private final Map<String, Integer> xpMap = new ConcurrentHashMap<>();

    // ==========================================================
    // BOSS LIST
    // stringID format: lowercase, no spaces, no special chars
    // ==========================================================
    private static final Set<String> BOSS_IDS = new HashSet<>();

    static {
        // These ids, the preset lines in initFileIfMissing and the cases in getDefaultBossXp name
        // the same 22 bosses; a new boss belongs in all three.
        String[] ids = new String[] {
            "evilsprotector",
            "queenspider",
            "voidwizard",
            "chieftain",
            "swampguardian",
            "ancientvulture",
            "piratecaptain",
            "reaper",
            "cryoqueen",
            "thecursedcrone",
            "pestwarden",

            "sage",
            "grit",
            "fallenwizard",

            "motherslime",
            "nightswarm",
            "spiderempress",
            "sunlightchampion",
            "moonlightdancer",
            "crystaldragon",
            "thevoid",
            "ascendedwizard"
        };

        // A HashSet, so presets appended by ensureBossDefaultsExist come out in no fixed order.
        for (String s : ids) {
            if (s != null) BOSS_IDS.add(s.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Creating the file first means a fresh file already holds every preset and the append step
     * adds nothing; forceReload then reads it whatever its timestamp.
     */
    public XpMobXpConfig() {
        initFileIfMissing();
        ensureBossDefaultsExist();
        forceReload();
    }

    private void initFileIfMissing() {
        // An existing file is never rewritten, so user edits survive; TRUNCATE_EXISTING only
        // matters if the file appears between this check and the open.
        if (Files.exists(FILE)) return;

        try (BufferedWriter bw = Files.newBufferedWriter(
                FILE,
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING
        )) {
            bw.write("# Eternal RPG - XP per mob override\n");
            bw.write("#\n");
            bw.write("# If a line matches, it OVERRIDES the base XP from xp_config.\n");
            bw.write("#\n");
            bw.write("# Format:\n");
            bw.write("#   mob=<stringID>;xp=<number>\n");
            bw.write("#   action=<HOSTILE_KILL|FRIENDLY_KILL>;mob=<stringID>;xp=<number>\n");
            bw.write("#\n");
            bw.write("# Boss presets (stringID format, lowercase, no special chars):\n");
            bw.write("# NOTE: edit XP numbers as you want.\n\n");

            bw.write("action=HOSTILE_KILL;mob=evilsprotector;xp=160\n");
            bw.write("action=HOSTILE_KILL;mob=queenspider;xp=120\n");
            bw.write("action=HOSTILE_KILL;mob=voidwizard;xp=140\n");
            bw.write("action=HOSTILE_KILL;mob=chieftain;xp=160\n");
            bw.write("action=HOSTILE_KILL;mob=swampguardian;xp=180\n");
            bw.write("action=HOSTILE_KILL;mob=ancientvulture;xp=200\n");
            bw.write("action=HOSTILE_KILL;mob=piratecaptain;xp=250\n");
            bw.write("action=HOSTILE_KILL;mob=reaper;xp=300\n");
            bw.write("action=HOSTILE_KILL;mob=cryoqueen;xp=320\n");
            bw.write("action=HOSTILE_KILL;mob=thecursedcrone;xp=340\n");
            bw.write("action=HOSTILE_KILL;mob=pestwarden;xp=360\n");

            bw.write("action=HOSTILE_KILL;mob=sage;xp=220\n");
            bw.write("action=HOSTILE_KILL;mob=grit;xp=220\n");
            bw.write("action=HOSTILE_KILL;mob=fallenwizard;xp=500\n");

            bw.write("action=HOSTILE_KILL;mob=motherslime;xp=550\n");
            bw.write("action=HOSTILE_KILL;mob=nightswarm;xp=600\n");
            bw.write("action=HOSTILE_KILL;mob=spiderempress;xp=650\n");
            bw.write("action=HOSTILE_KILL;mob=sunlightchampion;xp=750\n");
            bw.write("action=HOSTILE_KILL;mob=moonlightdancer;xp=800\n");
            bw.write("action=HOSTILE_KILL;mob=crystaldragon;xp=900\n");
            bw.write("action=HOSTILE_KILL;mob=thevoid;xp=1000\n");
            bw.write("action=HOSTILE_KILL;mob=ascendedwizard;xp=1200\n");
        } catch (IOException ex) {
            // Failure is only logged; the next reload then finds no file and tries to create it
            // again.
            System.out.println("[XpMod] Failed to create xp_mob_xp.txt: " + ex);
        }
    }

    /**
     * Append missing boss presets into EXISTING config file without deleting user edits
     */
    private void ensureBossDefaultsExist() {
        if (!Files.exists(FILE)) return;

        // Keys use the same bare-mob or ACTION|mob form as xpMap, so they can be checked against
        // the preset key for each boss.
        Set<String> existingBossKeys = new HashSet<>();

        // scan config quickly for boss lines
        try (BufferedReader br = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            String line;
            while ((line = br.readLine()) != null) {
                String l = line.trim();
                if (l.isEmpty()) continue;
                if (l.startsWith("#")) continue;

                // parse minimal: mob=... (and optional action=...)
                String action = null;
                String mob = null;

                // Each part is split at its first "=" only, so "xp=1=2" yields the value "1=2";
                // parts without "=" are skipped, and key names match in any case.
                String[] parts = l.split(";");
                for (String p : parts) {
                    String[] kv = p.split("=", 2);
                    if (kv.length != 2) continue;
                    String key = kv[0].trim().toLowerCase(Locale.ROOT);
                    String val = kv[1].trim();
                    if (key.equals("action")) action = val.toUpperCase(Locale.ROOT);
                    else if (key.equals("mob")) mob = val;
                }

                // Unlike the reload parser, the xp value is not checked here, so a boss line with
                // an unreadable xp still counts as present and blocks its preset.
                if (mob == null || mob.trim().isEmpty()) continue;
                String m = mob.trim().toLowerCase(Locale.ROOT);

                // store key (mob or action|mob)
                if (action != null && !action.trim().isEmpty()) {
                    existingBossKeys.add(action.trim().toUpperCase(Locale.ROOT) + "|" + m);
                } else {
                    existingBossKeys.add(m);
                }
            }
        } catch (Throwable ignored) {
            // A scan that could not read the whole file appends nothing, so presets never land
            // after the user's own boss lines and override them.
            return;
        }

        // build missing lines
        StringBuilder sb = new StringBuilder();
        for (String id : BOSS_IDS) {
            String k = "HOSTILE_KILL|" + id;
            // A boss counts as present with either a HOSTILE_KILL line or a line with no action
            // for it.
            if (existingBossKeys.contains(k) || existingBossKeys.contains(id)) continue;

            Integer xp = getDefaultBossXp(id);
            // Every id in BOSS_IDS has a switch case, so the 0 fallback is never reached with the
            // current lists.
            if (xp == null) xp = 0;

            sb.append("action=HOSTILE_KILL;mob=").append(id).append(";xp=").append(xp).append("\n");
        }

        // When nothing is missing the file is not opened, so its modified time is left alone.
        if (sb.length() <= 0) return;

        try (BufferedWriter bw = Files.newBufferedWriter(
                FILE,
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.APPEND
        )) {
            // The leading newline keeps the header off the end of a last user line that lacks a
            // trailing newline.
            bw.write("\n# --- auto-added missing boss presets ---\n");
            bw.write(sb.toString());
        } catch (Throwable t) {
            System.out.println("[XpMod] Failed to append boss presets to xp_mob_xp.txt: " + t);
        }
    }

    private Integer getDefaultBossXp(String id) {
        if (id == null) return null;
        switch (id.toLowerCase(Locale.ROOT)) {
            case "evilsprotector": return 160;
            case "queenspider": return 120;
            case "voidwizard": return 140;
            case "chieftain": return 160;
            case "swampguardian": return 180;
            case "ancientvulture": return 200;
            case "piratecaptain": return 250;
            case "reaper": return 300;
            case "cryoqueen": return 320;
            case "thecursedcrone": return 340;
            case "pestwarden": return 360;

            case "sage": return 220;
            case "grit": return 220;
            case "fallenwizard": return 500;

            case "motherslime": return 550;
            case "nightswarm": return 600;
            case "spiderempress": return 650;
            case "sunlightchampion": return 750;
            case "moonlightdancer": return 800;
            case "crystaldragon": return 900;
            case "thevoid": return 1000;
            case "ascendedwizard": return 1200;

            default: return null;
        }
    }

    /**
     * Resetting to -1 makes the next check differ from any real timestamp, so an existing file is
     * reparsed even if unchanged.
     */
    public void forceReload() {
        lastModified = -1;
        reloadIfChanged();
    }

    public void reloadIfChanged() {
        try {
            // If reading the timestamp throws, the early return is skipped and the file is
            // reparsed anyway.
            long lm = Files.exists(FILE) ? Files.getLastModifiedTime(FILE).toMillis() : -1;
            if (lm == lastModified) return;
            lastModified = lm;
        } catch (Throwable ignored) {}

        // Clearing before parsing means lines removed from the file stop applying.
        xpMap.clear();

        // After a deletion the map stays empty; the file is recreated, and its new timestamp
        // differs from the stored -1, so the next check loads it.
        if (!Files.exists(FILE)) {
            initFileIfMissing();
            return;
        }

        try (BufferedReader br = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            String line;
            while ((line = br.readLine()) != null) {
                String l = line.trim();
                if (l.isEmpty()) continue;
                if (l.startsWith("#")) continue;

                String action = null;
                String mob = null;
                Integer xp = null;

                String[] parts = l.split(";");
                for (String p : parts) {
                    String[] kv = p.split("=", 2);
                    if (kv.length != 2) continue;

                    String key = kv[0].trim().toLowerCase(Locale.ROOT);
                    String val = kv[1].trim();

                    try {
                        if (key.equals("action")) {
                            action = val.toUpperCase(Locale.ROOT);
                        } else if (key.equals("mob")) {
                            mob = val;
                        } else if (key.equals("xp")) {
                            // An unreadable number such as "xp=abc" leaves xp null, and the line
                            // is then skipped.
                            xp = Integer.parseInt(val);
                        }
                    } catch (NumberFormatException ignored) {}
                }

                if (mob == null || mob.trim().isEmpty() || xp == null) continue;
                // Negative values are clamped, so "xp=-5" stores 0.
                if (xp < 0) xp = 0;

                String mobKey = mob.trim().toLowerCase(Locale.ROOT);

                if (action != null && !action.trim().isEmpty()) {
                    String a = action.trim().toUpperCase(Locale.ROOT);
                    // Duplicate keys are resolved by put, so the later line in the file wins.
                    xpMap.put(a + "|" + mobKey, xp);
                } else {
                    xpMap.put(mobKey, xp);
                }
            }
        } catch (IOException ex) {
            System.out.println("[XpMod] Failed to load xp_mob_xp.txt: " + ex);
        }
    }

    /**
     * Boss status comes only from the fixed id set; editing the file does not change it.
     */
    public boolean isBoss(String mobName) {
        if (mobName == null) return false;
        String m = mobName.trim().toLowerCase(Locale.ROOT);
        if (m.isEmpty()) return false;
        return BOSS_IDS.contains(m);
    }

    /**
     * Reads only lines without an action, so boss presets, which all carry HOSTILE_KILL, return -1
     * here unless a bare mob line exists.
     */
    public int getXpForMob(String mobName) {
        if (mobName == null) return -1;
        String m = mobName.trim().toLowerCase(Locale.ROOT);
        if (m.isEmpty()) return -1;
        Integer v = xpMap.get(m);
        return (v != null ? v : -1);
    }

    /**
     * Tries the action-specific key first, then the bare mob key. With "mob=reaper;xp=50" and
     * "action=HOSTILE_KILL;mob=reaper;xp=300", ("Reaper", "hostile_kill") gives 300, ("reaper",
     * "FRIENDLY_KILL") gives 50, and any other mob gives -1.
     */
    public int getXpForMob(String mobName, String action) {
        if (mobName == null) return -1;
        String m = mobName.trim().toLowerCase(Locale.ROOT);
        if (m.isEmpty()) return -1;

        if (action != null && !action.trim().isEmpty()) {
            String a = action.trim().toUpperCase(Locale.ROOT);

            Integer v = xpMap.get(a + "|" + m);
            if (v != null) return v;
        }

        Integer v2 = xpMap.get(m);
        return (v2 != null ? v2 : -1);
    }
}
