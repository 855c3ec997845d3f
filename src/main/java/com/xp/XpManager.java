/*
 * Tracks experience per player name (trimmed and lowercased) and turns it into ranks, using a
 * sorted threshold list read from a text file. Ranks in turn decide how many skill points a player
 * can spend on seven stats, which are pushed onto the player as a buff. Each game-event handler
 * reloads its config, takes a base amount, adds a per-rank job bonus, and then calls addXp. addXp
 * stores the new total, announces any rank-up, refreshes the buff and rewrites both data files.
 * Shared state is two concurrent maps keyed by name, plus a rank list that is replaced as a whole
 * on reload.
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import necesse.engine.network.server.ServerClient;
import necesse.entity.mobs.buffs.ActiveBuff;
import necesse.level.maps.Level;

/**
 * Xp core: xp, skills, ranks, admin helpers, runLater.
 */
public class XpManager {

    /**
     * Mutable point allocation. The instance returned by getSkills is the one held in the map, so
     * changing its fields changes stored data, but the file is only updated by the next
     * saveSkills.
     */
    public static final class PlayerSkills {
        public int health;
        public int mana;
        public int speed;
        public int crit;
        public int damage;

        /**
         * Written as the seventh and eighth columns of the skills file; loadSkills sets both to 0
         * for lines that lack them.
         */
        public int armor;
        public int resilience;

        /**
         * All-zero allocation, used for names with no stored entry.
         */
        public PlayerSkills() {
            this(0, 0, 0, 0, 0, 0, 0);
        }

        public PlayerSkills(int health, int mana, int speed, int crit, int damage, int armor, int resilience) {
            this.health = health;
            this.mana = mana;
            this.speed = speed;
            this.crit = crit;
            this.damage = damage;
            this.armor = armor;
            this.resilience = resilience;
        }

        /**
         * Points spent, compared against getTotalSkillPoints; for example health 2 plus crit 1
         * gives 3.
         */
        public int total() {
            return health + mana + speed + crit + damage + armor + resilience;
        }
    }

    /**
     * Immutable leaderboard row built by getTopEntries.
     */
    public static final class TopEntry {
        public final String name;
        public final int xp;

        public TopEntry(String name, int xp) {
            this.name = name;
            this.xp = xp;
        }
    }

    // RankName=XpRequired
    private static final class RankEntry {
        final String name;
        final int xp; // XP required for this rank

        RankEntry(String name, int xp) {
            this.name = name;
            this.xp = xp;
        }
    }

    // files
    private final Path XP_STORE_FILE = Paths.get("xp_store.txt");
    /**
     * Relative paths resolve against the server process's working directory, so all three files
     * live wherever the server is started.
     */
    private final Path XP_SKILLS_FILE = Paths.get("xp_skills.txt");
    private final Path RANK_SETTINGS_FILE = Paths.get("xp_rank_settings.txt");

    // stores
    private final Map<String, Integer> xpByName = new ConcurrentHashMap<>();
    /**
     * Keyed by the same lowercased names as xpByName, but filled on its own: a name can have xp
     * and no skills entry, or the reverse.
     */
    private final Map<String, PlayerSkills> skillsByName = new ConcurrentHashMap<>();

    // anti double-count
    private final Map<String, Long> recentTileCounts = new ConcurrentHashMap<>();

    // ranks
    private volatile List<RankEntry> ranks = new ArrayList<>();

    // configs
    private final XpConfig cfg = new XpConfig();
    /**
     * Event handlers call reloadIfChanged on these before reading values, and reloadConfig forces
     * all three to reload.
     */
    private final XpJobBonusConfig jobBonusCfg = new XpJobBonusConfig();
    private final XpMobXpConfig mobXpCfg = new XpMobXpConfig();

    /**
     * Static, so every XpManager shares this one thread; delayed tasks run one at a time, and as a
     * daemon thread it does not keep the JVM alive.
     */
    private static final ScheduledExecutorService XP_EXEC =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "XpMod-runLater");
                t.setDaemon(true);
                return t;
            });

    /**
     * The rank file is created first so that loadRankSettings has defaults to read on a first run;
     * if creating it fails, the rank list stays empty.
     */
    public XpManager() {
        initRankSettingsFile();
        loadRankSettings();
        loadXp();
        loadSkills();
    }

    // =========================================================
    // JOBS BONUS (+PER RANK)
    // =========================================================
    // Adds: base + (rank * per_rank)
    private int applyJobBonus(ServerClient sc, int base, String jobName, String actionName) {
        // A null client or a non-positive base skips the bonus, so an action set to 0 xp stays at
        // 0 and addXp ignores it.
        if (sc == null) return base;
        if (base <= 0) return base;

        jobBonusCfg.reloadIfChanged();

        // A per-rank value of 0 or less turns the bonus off for this job and action pair.
        int perRank = jobBonusCfg.getPerRank(jobName, actionName);
        if (perRank <= 0) return base;

        // A returned rank of 0 or less gives no bonus.
        int rank = JobsCompat.getRankIfJobMatches(sc, jobName);
        if (rank <= 0) return base;

        // Added in long arithmetic and capped, so the result cannot wrap negative; for example
        // base 10, rank 3 and perRank 5 gives 10 + 15 = 25.
        long bonus = (long) rank * perRank;
        long out = base + bonus;
        if (out > Integer.MAX_VALUE) out = Integer.MAX_VALUE;
        return (int) out;
    }

    // =========================================================
    // RANK SETTINGS
    // =========================================================
    private void initRankSettingsFile() {
        // An existing file is never rewritten, so edited ranks survive restarts; defaults are
        // written only when the file is absent.
        if (Files.exists(RANK_SETTINGS_FILE)) return;

        try (BufferedWriter bw = Files.newBufferedWriter(
                RANK_SETTINGS_FILE,
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING
        )) {
            // The order written here does not matter, because loadRankSettings sorts entries by
            // xp.
            bw.write("# RankName=XP (sorted by XP automatically)\n");
            bw.write("# Add more lines to add more ranks.\n");
            bw.newLine();

            bw.write("Novice=1000\n");
            bw.write("Apprentice=2000\n");
            bw.write("Adept=3000\n");
            bw.write("Skilled=4000\n");
            bw.write("Expert=5000\n");

            bw.write("Elite=6000\n");
            bw.write("Veteran=7000\n");
            bw.write("Champion=8000\n");
            bw.write("Guardian=9000\n");
            bw.write("Warden=10000\n");

            bw.write("Master=12000\n");
            bw.write("Grandmaster=14000\n");
            bw.write("Mythic=16000\n");
            bw.write("Eternal=18000\n");
            bw.write("Celestial=20000\n");

            bw.write("Apex=30000\n");
            bw.write("Paragon=50000\n");
            bw.write("Legendary=150000\n");
            bw.write("Ascendant=300000\n");
        } catch (IOException ex) {
            System.out.println("[XpMod] Failed to init xp_rank_settings.txt: " + ex);
        }
    }

    private void loadRankSettings() {
        List<RankEntry> list = new ArrayList<>();

        // If the file cannot be read, the error is logged and the list stays empty. Every player
        // is then Unranked, with rank index -1 and 1 total skill point.
        try (BufferedReader br = Files.newBufferedReader(RANK_SETTINGS_FILE, StandardCharsets.UTF_8)) {
            String line;
            while ((line = br.readLine()) != null) {
                String l = line.trim();
                if (l.isEmpty() || l.startsWith("#")) continue;

                int eq = l.indexOf('=');
                // Rejects lines with no '=' (index -1) and lines that start with '=' (empty name).
                if (eq <= 0) continue;

                String name = l.substring(0, eq).trim();
                String valStr = l.substring(eq + 1).trim();

                try {
                    // Non-numeric values are skipped and negative ones become 0. Repeated names
                    // are kept as separate ranks.
                    int xp = Integer.parseInt(valStr);
                    if (xp < 0) xp = 0;
                    if (!name.isEmpty()) list.add(new RankEntry(name, xp));
                } catch (NumberFormatException ignored) {}
            }
        } catch (IOException ex) {
            System.out.println("[XpMod] Failed to load xp_rank_settings.txt: " + ex);
        }

        // List.sort is stable, so ranks with equal thresholds keep their file order.
        list.sort(Comparator.comparingInt(r -> r.xp));

        int last = -1;
        for (int i = 0; i < list.size(); i++) {
            RankEntry r = list.get(i);
            int fixed = Math.max(r.xp, last);
            if (fixed != r.xp) list.set(i, new RankEntry(r.name, fixed));
            last = fixed;
        }

        // A single volatile write publishes the new list. Readers copy the reference into a local
        // first, so a reload cannot swap the list in the middle of their loop.
        this.ranks = list;
        System.out.println("[XpMod] Loaded ranks=" + this.ranks.size());
    }

    /**
     * Scans the ascending thresholds and keeps the last index whose xp is at or below the value;
     * the early break depends on the sort. With the defaults, 999 gives -1, 1500 gives 0 (Novice)
     * and 12000 gives 10 (Master).
     */
    public int getRankIndexForXp(int xp) {
        if (xp < 0) xp = 0;
        List<RankEntry> rs = ranks;

        int idx = -1;
        for (int i = 0; i < rs.size(); i++) {
            if (xp >= rs.get(i).xp) idx = i;
            else break;
        }
        return idx;
    }

    public int getRankCount() {
        return ranks != null ? ranks.size() : 0;
    }

    public String getRankNameForXp(int xp) {
        int idx = getRankIndexForXp(xp);
        if (idx < 0) return "Unranked";
        List<RankEntry> rs = ranks;
        // Keeps the index inside the captured list.
        if (idx >= rs.size()) idx = rs.size() - 1;
        return rs.get(idx).name;
    }

    /**
     * Returns the threshold of the rank after the current one. An unranked player (index -1) gets
     * the first threshold, for example 1000 with the defaults, and 1500 gives 2000. At the top
     * rank, or with no ranks at all, it returns xp itself so the gap is zero.
     */
    public int getNextRankXp(int xp) {
        if (xp < 0) xp = 0;
        List<RankEntry> rs = ranks;

        int idx = getRankIndexForXp(xp);
        int next = idx + 1;

        if (next < 0) next = 0;
        if (next >= rs.size()) return xp; // max rank
        return rs.get(next).xp;
    }

    // =========================================================
    // NAME
    // =========================================================
    public String snapshotName(ServerClient sc) {
        // The result is the key for both maps. Names are trimmed and lowercased; a missing or
        // empty name becomes player_<slot>, so that client's data follows its slot number.
        if (sc == null) return "unknown";
        String n = null;
        // Any failure from getName is swallowed and handled as a missing name.
        try { n = sc.getName(); } catch (Throwable ignored) {}
        if (n == null || n.isEmpty()) return ("player_" + sc.slot).toLowerCase(Locale.ROOT);
        return n.trim().toLowerCase(Locale.ROOT);
    }

    public void send(ServerClient sc, String msg) {
        // Chat errors are logged and never thrown, so the bookkeeping that follows a send still
        // runs.
        if (sc == null || msg == null) return;
        try { sc.sendChatMessage(msg); }
        catch (Throwable t) { System.out.println("[XpMod] send chat error: " + t); }
    }

    // =========================================================
    // XP & SKILLS
    // =========================================================
    public int getXp(String name) {
        // Lowercases but does not trim, unlike snapshotName and adminSetXp.
        if (name == null) return 0;
        return xpByName.getOrDefault(name.toLowerCase(Locale.ROOT), 0);
    }

    // rankIndex=0 => 2 points, then +1 per rank
    public int getTotalSkillPoints(String name) {
        // Unranked (index -1) yields 1 point; with the defaults, Master (index 10) yields 12.
        int xp = getXp(name);
        int rankIdx = getRankIndexForXp(xp);
        return (rankIdx + 2);
    }

    public int getUnspentSkillPoints(String name) {
        // Clamped at 0 for when stored allocations exceed a total that has since dropped, for
        // example after adminSetXp; the allocations themselves are left as they are.
        int total = getTotalSkillPoints(name);
        PlayerSkills s = getSkills(name);
        int used = s.total();
        return Math.max(0, total - used);
    }

    public PlayerSkills getSkills(String name) {
        if (name == null) return new PlayerSkills();
        String key = name.toLowerCase(Locale.ROOT);
        // computeIfAbsent stores a zero entry for an unknown name, so the next saveSkills writes a
        // line even for a player who never spent points. A null name gets a fresh instance that is
        // not stored.
        return skillsByName.computeIfAbsent(key, k -> new PlayerSkills());
    }

    /**
     * Builds the new allocation and checks it against the rank-based budget before replacing
     * anything. For example rank index 1 allows 3 points, so 2 hp plus 2 crit (4) is refused and
     * the old entry stays. On success the file is rewritten at once.
     */
    public boolean setSkills(String name, int hp, int mana, int speed, int crit, int damage, int armor, int resilience) {
        if (name == null) return false;
        String key = name.toLowerCase(Locale.ROOT);

        PlayerSkills s = new PlayerSkills(hp, mana, speed, crit, damage, armor, resilience);

        int totalPoints = getTotalSkillPoints(key);
        int used = s.total();
        if (used > totalPoints) {
            System.out.println("[XpMod] setSkills failed, used=" + used + " > total=" + totalPoints + " for " + key);
            return false;
        }

        skillsByName.put(key, s);
        saveSkills();
        return true;
    }

    /**
     * Resolves the client's key the same way as addXp, then reapplies the buff so the new stats
     * take effect on the live player.
     */
    public boolean setSkills(ServerClient sc, int hp, int mana, int speed, int crit, int damage, int armor, int resilience) {
        if (sc == null) return false;
        String name = snapshotName(sc);
        boolean ok = setSkills(name, hp, mana, speed, crit, damage, armor, resilience);
        if (ok) refreshSkillBuff(sc);
        return ok;
    }

    /**
     * After removal, getSkills recreates a zero entry and every point becomes free. The live buff
     * is only updated by a later refreshSkillBuff.
     */
    public void resetSkills(String name) {
        if (name == null) return;
        skillsByName.remove(name.toLowerCase(Locale.ROOT));
        saveSkills();
    }

    /**
     * Copies the entries and sorts them by xp, highest first. A limit of 0 or less returns
     * everyone, and players with equal xp come out in the map's iteration order.
     */
    public List<TopEntry> getTopEntries(int limit) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(xpByName.entrySet());
        list.sort(Comparator.<Map.Entry<String, Integer>>comparingInt(Map.Entry::getValue).reversed());

        if (limit > 0 && list.size() > limit) list = list.subList(0, limit);

        List<TopEntry> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : list) out.add(new TopEntry(e.getKey(), e.getValue()));
        return out;
    }

    // =========================================================
    // XP ADD + INTERNAL HELPERS
    // =========================================================
    private void addXp(ServerClient sc, int amount) {
        // Zero or negative amounts return early, so disabled actions write no files and refresh no
        // buff.
        if (sc == null || amount <= 0) return;

        String key = snapshotName(sc);
        // The old value is read before the put, and ranks are computed from both values. A gain
        // that crosses several thresholds therefore gives one message naming the final rank.
        int oldXp = getXp(key);
        int newXp = oldXp + amount;
        if (newXp < 0) newXp = 0;

        xpByName.put(key, newXp);

        int oldRank = getRankIndexForXp(oldXp);
        int newRank = getRankIndexForXp(newXp);

        if (newRank > oldRank) {
            send(sc, "[XP] Rank up! You are now " + getRankNameForXp(newXp) + ".");
        }

        // The buff is refreshed on every gain, and both files are rewritten in full. The skills
        // file is included because getSkills may just have stored a new zero entry.
        refreshSkillBuff(sc);
        saveXp();
        saveSkills();
    }

    public void onTreeChopped(ServerClient sc) {
        // Every event handler below follows the same order: reload the config, take the base,
        // apply the job bonus, then add xp.
        cfg.reloadIfChanged();
        int base = cfg.xpPerTree();
        int amount = applyJobBonus(sc, base, "WOODCUTTER", "TREE");
        addXp(sc, amount);
    }

    public void onOreMined(ServerClient sc) {
        cfg.reloadIfChanged();
        int base = cfg.xpPerOre();
        int amount = applyJobBonus(sc, base, "MINER", "ORE");
        addXp(sc, amount);
    }

    public void onFriendlyKilled(ServerClient sc, String mobName) {
        cfg.reloadIfChanged();
        mobXpCfg.reloadIfChanged();

        int base = cfg.xpPerFriendlyKill();
        // A mob override of 0 or more replaces the default base and a negative one keeps it, so an
        // override of 0 gives no xp for that mob.
        int override = mobXpCfg.getXpForMob(mobName, "FRIENDLY_KILL");
        if (override >= 0) base = override;

        int amount = applyJobBonus(sc, base, "HUNTER", "FRIENDLY_KILL");
        addXp(sc, amount);
    }

    public void onHostileKilled(ServerClient sc, String mobName) {
        cfg.reloadIfChanged();
        mobXpCfg.reloadIfChanged();

        int base = cfg.xpPerHostileKill();
        int override = mobXpCfg.getXpForMob(mobName, "HOSTILE_KILL");
        if (override >= 0) base = override;

        int amount = applyJobBonus(sc, base, "SLAYER", "HOSTILE_KILL");
        addXp(sc, amount);

        // The amount reported includes the job bonus. It is sent after addXp, so any rank-up
        // message arrives first.
        if (amount > 0 && mobXpCfg.isBoss(mobName)) {
            send(sc, "[XP] You got " + amount + " XP for killing boss!");
        }
    }

    public void onFishCaught(ServerClient sc, String fishID) {
        cfg.reloadIfChanged();
        int base = cfg.xpPerFish();
        // Returns before the job bonus is looked up; addXp would also ignore a non-positive
        // amount.
        if (base <= 0) return;
        int amount = applyJobBonus(sc, base, "FISHER", "FISH");
        addXp(sc, amount);
    }

    // =========================================================
    // UI / ADMIN HELPERS
    // =========================================================
    public void showInfo(ServerClient sc) {
        // Prints a one-based rank number. For example 12500 xp with the defaults shows Rank 11
        // (Master), XP 12500 / 14000 (+1500 to next rank) and total=12.
        if (sc == null) return;
        String name = snapshotName(sc);
        int xp = getXp(name);

        int rankIdx = getRankIndexForXp(xp);
        String rankName = getRankNameForXp(xp);

        int nextRankXp = getNextRankXp(xp);
        int toNext = Math.max(0, nextRankXp - xp);

        PlayerSkills s = getSkills(name);
        int totalPoints = getTotalSkillPoints(name);
        int used = s.total();
        int free = Math.max(0, totalPoints - used);

        send(sc, "[XP] Name: " + name);
        send(sc, "[XP] Rank: " + (rankIdx < 0 ? "0 (Unranked)" : ((rankIdx + 1) + " (" + rankName + ")")));
        // At the top rank getNextRankXp returns xp itself, so this comparison picks the "(max
        // rank)" text.
        send(sc, "[XP] XP: " + xp + (nextRankXp > xp ? (" / " + nextRankXp + " (+" + toNext + " to next rank)") : " (max rank)"));
        send(sc, "[XP] Skill points: total=" + totalPoints + " used=" + used + " free=" + free);
    }

    public void showTop(ServerClient sc, int limit) {
        if (sc == null) return;
        // The header shows the requested limit as given, even when fewer players exist or the
        // limit of 0 or less means everyone.
        send(sc, "[XP] ==== TOP " + limit + " XP ====");

        List<TopEntry> top = getTopEntries(limit);
        for (int i = 0; i < top.size(); i++) {
            TopEntry e = top.get(i);
            String rankName = getRankNameForXp(e.xp);
            send(sc, "#" + (i + 1) + " " + e.name + " - " + e.xp + " XP (" + rankName + ")");
        }
    }

    public void showConfig(ServerClient sc) {
        if (sc == null) return;
        send(sc, "[XP] ==== Rank config ====");

        // Local copy, so a reload during printing cannot change the list being printed.
        List<RankEntry> rs = ranks;
        if (rs.isEmpty()) {
            send(sc, "[XP] (no ranks loaded)");
            return;
        }

        for (int i = 0; i < rs.size(); i++) {
            send(sc, "[XP] " + (i + 1) + ") " + rs.get(i).name + " = " + rs.get(i).xp);
        }
    }

    /**
     * Forces all three configs to reload and reparses the rank file. Player xp and skills are not
     * reread from disk, but skill point totals follow the new thresholds at once.
     */
    public void reloadConfig(ServerClient sc) {
        cfg.forceReload();
        jobBonusCfg.forceReload();
        mobXpCfg.forceReload();

        loadRankSettings();

        if (sc != null) {
            send(sc, "[XP] Config reloaded.");
            showConfig(sc);
        }
    }

    public void adminSetXp(ServerClient admin, String targetNickArg, int newXp) {
        if (targetNickArg == null) return;
        // Trimmed and lowercased the same way as snapshotName, so it matches the key of an online
        // player with that name.
        String key = targetNickArg.trim().toLowerCase(Locale.ROOT);

        if (newXp < 0) newXp = 0;
        // Skill allocations are left alone even if the new xp gives fewer points than are already
        // spent.
        xpByName.put(key, newXp);

        saveXp();
        saveSkills();

        if (admin != null) {
            send(admin, "[XP] Set XP of " + key + " to " + newXp + ".");
            String adminName = snapshotName(admin);
            // Only an admin targeting themselves gets an immediate buff refresh; any other target
            // keeps their current buff until it is next refreshed.
            if (adminName.equalsIgnoreCase(key)) refreshSkillBuff(admin);
        }
    }

    // =========================================================
    // ANTI DOUBLE COUNT / RUN LATER
    // =========================================================
    public boolean markIfNotRecentlyCounted(Level level, int x, int y, long cooldownMs) {
        // Keeps the last counted time per level and tile, and returns true only if that tile was
        // not counted within cooldownMs. With a 1000 ms cooldown, counts at 0, 500 and 1200 ms
        // return true, false and true, because a refused call does not update the time. A
        // non-positive cooldown becomes 1000 ms.
        if (level == null) return false;
        if (cooldownMs <= 0) cooldownMs = 1000;

        String key;
        try {
            key = level.getIdentifier() + ":" + x + ":" + y;
        } catch (Throwable t) {
            // This fallback key has no level part, so the same coordinates on different levels
            // share one cooldown.
            key = "L:" + x + ":" + y;
        }

        long now = System.currentTimeMillis();
        Long last = recentTileCounts.get(key);
        if (last != null && (now - last) < cooldownMs) return false;

        recentTileCounts.put(key, now);
        return true;
    }

    /**
     * A non-positive delay runs the task right away on the caller's thread; otherwise it runs on
     * the shared XpMod-runLater thread, not the caller's. Errors are logged in both cases and not
     * rethrown.
     */
    public void runLater(Runnable r, long delayMs) {
        if (r == null) return;
        if (delayMs <= 0) {
            try { r.run(); } catch (Throwable t) { System.out.println("[XpMod] runLater error (immediate): " + t); }
            return;
        }
        try {
            XP_EXEC.schedule(() -> {
                try { r.run(); } catch (Throwable t) { System.out.println("[XpMod] runLater error: " + t); }
            }, delayMs, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            System.out.println("[XpMod] runLater schedule failed: " + t);
        }
    }

    // =========================================================
    // BUFF
    // =========================================================
    public void refreshSkillBuff(ServerClient sc) {
        // Any existing skill buff is removed and a new one with a duration of Integer.MAX_VALUE is
        // added. The current allocation is stored in its data under the xp_ keys. Errors are
        // logged, so a failed buff never stops an xp gain.
        if (sc == null || sc.playerMob == null) return;

        try {
            ActiveBuff existing = sc.playerMob.buffManager.getBuff(XpSkillBuff.STRING_ID);
            if (existing != null) {
                sc.playerMob.buffManager.removeBuff(existing.buff, true);
            }

            String name = snapshotName(sc);
            PlayerSkills skills = getSkills(name);
            if (skills == null) skills = new PlayerSkills();

            ActiveBuff ab = new ActiveBuff(XpSkillBuff.STRING_ID, sc.playerMob, Integer.MAX_VALUE, null);

            ab.getGndData().setInt("xp_hp", skills.health);
            ab.getGndData().setInt("xp_mana", skills.mana);
            ab.getGndData().setInt("xp_speed", skills.speed);
            ab.getGndData().setInt("xp_crit", skills.crit);
            ab.getGndData().setInt("xp_dmg", skills.damage);

            ab.getGndData().setInt("xp_armor", skills.armor);
            ab.getGndData().setInt("xp_resil", skills.resilience);

            sc.playerMob.buffManager.addBuff(ab, true);
        } catch (Exception e) {
            System.out.println("[XpMod] Error applying skill buff: " + e);
        }
    }

    // =========================================================
    // PERSISTENCE
    // =========================================================
    private void loadXp() {
        // Clearing first means a missing file leaves no entries. Within the file, a later line for
        // the same name overwrites an earlier one, fields after the second are ignored, and
        // non-numeric lines are skipped.
        xpByName.clear();
        if (!Files.exists(XP_STORE_FILE)) return;

        try (BufferedReader br = Files.newBufferedReader(XP_STORE_FILE, StandardCharsets.UTF_8)) {
            String line;
            while ((line = br.readLine()) != null) {
                String l = line.trim();
                if (l.isEmpty() || l.startsWith("#")) continue;

                String[] parts = l.split(";");
                if (parts.length < 2) continue;

                String name = parts[0].trim().toLowerCase(Locale.ROOT);
                try {
                    int xp = Integer.parseInt(parts[1].trim());
                    if (xp < 0) xp = 0;
                    xpByName.put(name, xp);
                } catch (NumberFormatException ignored) {}
            }
        } catch (IOException ex) {
            System.out.println("[XpMod] Failed to load xp_store.txt: " + ex);
        }
    }

    /**
     * The whole file is rewritten from the current map each time, with one name;xp line per entry
     * after the header.
     */
    private void saveXp() {
        try (BufferedWriter bw = Files.newBufferedWriter(
                XP_STORE_FILE, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {

            bw.write("# name;xp\n");
            for (Map.Entry<String, Integer> e : xpByName.entrySet()) {
                bw.write(e.getKey() + ";" + e.getValue());
                bw.newLine();
            }
        } catch (IOException ex) {
            System.out.println("[XpMod] Failed to save xp_store.txt: " + ex);
        }
    }

    private void loadSkills() {
        skillsByName.clear();
        if (!Files.exists(XP_SKILLS_FILE)) return;

        try (BufferedReader br = Files.newBufferedReader(XP_SKILLS_FILE, StandardCharsets.UTF_8)) {
            String line;
            while ((line = br.readLine()) != null) {
                String l = line.trim();
                if (l.isEmpty() || l.startsWith("#")) continue;

                String[] parts = l.split(";");
                // Lines with six or seven fields load with armor and resilience set to 0, since
                // those two are read only when all eight fields are present.
                if (parts.length < 6) continue; // too short

                String name = parts[0].trim().toLowerCase(Locale.ROOT);
                // A single non-numeric field drops the whole line, not just that stat.
                try {
                    int hp = Integer.parseInt(parts[1].trim());
                    int mana = Integer.parseInt(parts[2].trim());
                    int speed = Integer.parseInt(parts[3].trim());
                    int crit = Integer.parseInt(parts[4].trim());
                    int dmg = Integer.parseInt(parts[5].trim());

                    int armor = 0;
                    int resil = 0;
                    if (parts.length >= 8) {
                        armor = Integer.parseInt(parts[6].trim());
                        resil = Integer.parseInt(parts[7].trim());
                    }

                    skillsByName.put(name, new PlayerSkills(hp, mana, speed, crit, dmg, armor, resil));
                } catch (NumberFormatException ignored) {}
            }
        } catch (IOException ex) {
            System.out.println("[XpMod] Failed to load xp_skills.txt: " + ex);
        }
    }

    /**
     * Rereads both player files but not the rank file. The lock is held only by this method.
     */
    public synchronized void reloadFromDiskForGui() {
        loadXp();
        loadSkills();
    }


    private void saveSkills() {
        try (BufferedWriter bw = Files.newBufferedWriter(
                XP_SKILLS_FILE, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {

            // The column order matches what loadSkills reads back.
            bw.write("# name;hp;mana;speed;crit;damage;armor;resilience\n");
            for (Map.Entry<String, PlayerSkills> e : skillsByName.entrySet()) {
                PlayerSkills s = e.getValue();
                bw.write(e.getKey() + ";" + s.health + ";" + s.mana + ";" + s.speed + ";" + s.crit + ";" + s.damage + ";" + s.armor + ";" + s.resilience);
                bw.newLine();
            }
        } catch (IOException ex) {
            System.out.println("[XpMod] Failed to save xp_skills.txt: " + ex);
        }
    }

    // Rank number starting at 1, 0 when unranked
    @Deprecated
    public int getLevelForXp(int xp) {
        // Same one-based number that showInfo prints: index -1 gives 0, and index 10 gives 11.
        int idx = getRankIndexForXp(xp);
        return Math.max(0, idx + 1);
    }
}
