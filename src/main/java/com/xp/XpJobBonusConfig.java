/*
 * Keeps a table of XP bonus per rank for each job and action pair, read from xp_job_bonus.txt in
 * the working directory. The file is written with default lines if it is missing. The constructor
 * creates the file if needed and forces a load. reloadIfChanged rebuilds the table only when the
 * file's modification time differs from the last one seen. getPerRank answers lookups from the
 * table and returns 0 for anything not found.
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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * xp_job_bonus.txt
 *
 * Line format:
 *   job=WOODCUTTER;action=TREE;perRank=1
 *
 * Entries are stored per job and action; a negative perRank is treated as 0.
 */
public class XpJobBonusConfig {
    /**
     * A relative path, so it resolves against the process's working directory.
     */
    private final Path FILE = Paths.get("xp_job_bonus.txt");

    /**
     * -1 means nothing loaded yet or the file was absent. forceReload resets it to -1 to make the
     * next check reload.
     */
    private volatile long lastModified = -1L;

    /**
     * Keys are the upper-cased "JOB|ACTION", for example "MINER|ORE".
     */
    private final Map<String, Integer> perRankMap = new ConcurrentHashMap<>();

    public XpJobBonusConfig() {
        initFileIfMissing();
        forceReload();
    }

    private void initFileIfMissing() {
        if (Files.exists(FILE)) return;
        try (BufferedWriter bw = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            bw.write("# Eternal RPG - XP job bonus config\n");
            bw.write("# Format: job=WOODCUTTER;action=TREE;perRank=1\n");
            bw.write("# Formula: finalXP = baseXP + (rank * perRank)\n");
            bw.write("# Bonus applies ONLY if current job == job\n\n");

            // Defaults
            bw.write("job=WOODCUTTER;action=TREE;perRank=1\n");
            bw.write("job=MINER;action=ORE;perRank=1\n");
            bw.write("job=FISHER;action=FISH;perRank=1\n");
            bw.write("job=HUNTER;action=FRIENDLY_KILL;perRank=1\n");
            bw.write("job=SLAYER;action=HOSTILE_KILL;perRank=1\n");
        } catch (IOException e) {
            System.out.println("[XpMod] Failed to create xp_job_bonus.txt: " + e);
        }
    }

    public void forceReload() {
        lastModified = -1L;
        reloadIfChanged();
    }

    public void reloadIfChanged() {
        try {
            // If the file is missing while lastModified is already -1, the timestamps match and
            // the method returns before clearing or recreating. If reading the time throws, the
            // reload goes ahead anyway.
            long lm = Files.exists(FILE) ? Files.getLastModifiedTime(FILE).toMillis() : -1L;
            if (lm == lastModified) return;
            lastModified = lm;
        } catch (Throwable ignored) {}

        // The table is emptied before parsing, so a lookup during a reload can see it empty or
        // partly filled.
        perRankMap.clear();
        if (!Files.exists(FILE)) {
            initFileIfMissing();
            return;
        }

        try (BufferedReader br = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;

                // job=WOODCUTTER;action=TREE;perRank=1
                String job = null, action = null;
                Integer perRank = null;

                String[] parts = line.split(";");
                for (String p : parts) {
                    // A part with no "=" or with more than one is skipped. For example
                    // "perRank=1=2" sets nothing.
                    String[] kv = p.split("=");
                    if (kv.length != 2) continue;
                    // Keys match case-insensitively, so "perRank" matches as "perrank".
                    String k = kv[0].trim().toLowerCase(Locale.ROOT);
                    String v = kv[1].trim();
                    try {
                        if (k.equals("job")) job = v.toUpperCase(Locale.ROOT);
                        else if (k.equals("action")) action = v.toUpperCase(Locale.ROOT);
                        else if (k.equals("perrank")) perRank = Integer.parseInt(v);
                    } catch (NumberFormatException ignored) {}
                }

                // A line missing any of the three keys is ignored. A negative perRank is stored as
                // 0.
                if (job == null || action == null || perRank == null) continue;
                if (perRank < 0) perRank = 0;

                // A later line for the same job and action overwrites the earlier one.
                perRankMap.put(job + "|" + action, perRank);
            }
        } catch (IOException e) {
            System.out.println("[XpMod] Failed to load xp_job_bonus.txt: " + e);
        }
    }

    /**
     * Both inputs are upper-cased, so ("woodcutter", "tree") finds WOODCUTTER|TREE. A null input
     * or an unknown pair gives 0.
     */
    public int getPerRank(String job, String action) {
        if (job == null || action == null) return 0;
        return perRankMap.getOrDefault((job.toUpperCase(Locale.ROOT) + "|" + action.toUpperCase(Locale.ROOT)), 0);
    }
}
