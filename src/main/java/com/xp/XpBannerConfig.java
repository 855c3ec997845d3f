/*
 * Supplies two non-negative float multipliers, read once at construction from a key=value text
 * file in the working directory. The constructor writes a default file only if none exists, then
 * parses it. Both steps swallow I/O errors, so construction never fails. The values never change
 * afterwards, because nothing reloads them.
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

public final class XpBannerConfig {
    private static final Path PATH = Paths.get("xp_banner_settings.txt");

    /**
     * Both stay at 1.0 unless a parsed line overrides them; a freshly written default file sets
     * both to 0.0.
     */
    private float spawnRate = 1.0f;
    private float spawnCap  = 1.0f;

    public XpBannerConfig() {
        initFile();
        load();
    }

    private void initFile() {
        if (Files.exists(PATH)) return;
        try (BufferedWriter w = Files.newBufferedWriter(PATH, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            w.write("# Banner of War settings\n");
            w.write("# 1.0 = vanilla, 0.0 = disabled\n\n");
            w.write("BANNER_SPAWN_RATE=0.0\n");
            w.write("BANNER_SPAWN_CAP=0.0\n");
        } catch (IOException ignored) {}
    }

    private void load() {
        try {
            List<String> lines = Files.readAllLines(PATH, StandardCharsets.UTF_8);
            for (String raw : lines) {
                String s = raw.trim();
                if (s.isEmpty() || s.startsWith("#")) continue;
                int eq = s.indexOf('=');
                // eq <= 0 skips lines with no '=' and lines with an empty key, such as "=1".
                if (eq <= 0) continue;
                String k = s.substring(0, eq).trim().toUpperCase(Locale.ROOT);
                String v = s.substring(eq+1).trim();
                try {
                    // Keys match regardless of case. Negative numbers clamp to 0, so "-2" gives
                    // 0.0. A non-number skips the line and keeps the earlier value.
                    float val = Float.parseFloat(v);
                    switch (k) {
                        case "BANNER_SPAWN_RATE": spawnRate = Math.max(0f, val); break;
                        case "BANNER_SPAWN_CAP":  spawnCap  = Math.max(0f, val); break;
                    }
                } catch (Exception ignored) {}
            }
        } catch (IOException ignored) {}
    }

    public float getSpawnRate() { return spawnRate; }
    public float getSpawnCap()  { return spawnCap;  }
}
