/*
 * Checks the mod's rule and data classes directly, each built fresh after the fixture rewrites its
 * file: rank thresholds, skill points, the XP config and its reload, mob overrides with boss
 * presets, job bonuses, the per-level tile cooldown, packet round trips and permission checks.
 */
package com.xp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import necesse.engine.commands.PermissionLevel;
import necesse.engine.network.server.ServerClient;
import necesse.level.maps.Level;
import standin.StandInGame;

class RulesTest {

    @Test
    void rankSettingsSortSkipBadLinesAndGiveNextAndMaxRank() throws Exception {
        // Only Gold=300 and Bronze=100 count; the comment, the line with no '=', the non-numeric
        // value and the empty name are dropped, and thresholds are compared in XP order despite
        // the file order.
        ModFixture.clean("xp_rank_settings.txt", "# ranks\nGold=300\nno equals\nBronze=100\nSilver=lots\n=50\n");
        XpManager m = new XpManager();
        assertEquals(2, m.getRankCount());
        assertEquals("Unranked", m.getRankNameForXp(99));
        assertEquals(-1, m.getRankIndexForXp(99));
        assertEquals("Bronze", m.getRankNameForXp(299));
        // From 150 the next threshold is Gold's 300; at 5000, past the last rank, the current XP
        // comes back.
        assertEquals(300, m.getNextRankXp(150));
        assertEquals("Gold", m.getRankNameForXp(5000));
        assertEquals(5000, m.getNextRankXp(5000));
    }

    @Test
    void skillPointsAreRankPlusTwoAndBoundTheStoredSkills() throws Exception {
        ModFixture.clean("xp_rank_settings.txt", "A=100\nB=200\n");
        XpManager m = new XpManager();
        m.adminSetXp(null, "pat", 250);
        // 250 XP reaches B, index 1, so points are 1 + 2 = 3; an unknown name, at index -1, gets
        // 1; names match ignoring case.
        assertEquals(3, m.getTotalSkillPoints("Pat"));
        assertEquals(1, m.getTotalSkillPoints("nobody"));
        // Four points against a total of three are refused; three fit and leave none unspent.
        assertFalse(m.setSkills("pat", 1, 1, 1, 1, 0, 0, 0));
        assertTrue(m.setSkills("pat", 1, 1, 0, 0, 0, 0, 1));
        assertEquals(0, m.getUnspentSkillPoints("pat"));
    }

    @Test
    void xpConfigParsesValuesAndReloadsWhenTheFileChanges() throws Exception {
        // A negative ore value reads 0, the non-numeric fish value reads 1, and the spaced
        // lower-case key still sets hostile kill.
        ModFixture.clean("xp_config.txt", "XP_PER_TREE=5\nXP_PER_ORE=-3\nXP_PER_FISH=abc\n xp_per_hostile_kill = 9\n");
        XpConfig c = new XpConfig();
        assertEquals(List.of(5, 0, 1, 9, 1),
                List.of(c.xpPerTree(), c.xpPerOre(), c.xpPerFriendlyKill(), c.xpPerHostileKill(), c.xpPerFish()));

        Path file = Path.of("xp_config.txt");
        Files.writeString(file, "XP_PER_TREE=6\n");
        // The time is moved 5 s ahead so the reload surely sees a change.
        Files.setLastModifiedTime(file, FileTime.fromMillis(Files.getLastModifiedTime(file).toMillis() + 5000));
        c.reloadIfChanged();
        assertEquals(6, c.xpPerTree());
        // Hostile kill, now gone from the file, reads 2 instead of 9, so dropped keys do not keep
        // their old value.
        assertEquals(2, c.xpPerHostileKill());
    }

    @Test
    void mobOverridesAndBossPresetsAppendedToAnExistingFile() throws Exception {
        // The reaper line with no action counts for hostile kills; cow's -4 reads 0; pig's
        // non-numeric XP and cow's unlisted hostile kill read -1.
        ModFixture.clean("xp_mob_xp.txt", "mob=reaper;xp=50\naction=friendly_kill;mob=Cow;xp=-4\nmob=pig;xp=many\n");
        XpMobXpConfig c = new XpMobXpConfig();
        assertEquals(50, c.getXpForMob("reaper", "HOSTILE_KILL"));
        assertEquals(0, c.getXpForMob("cow", "FRIENDLY_KILL"));
        assertEquals(-1, c.getXpForMob("cow", "HOSTILE_KILL"));
        assertEquals(-1, c.getXpForMob("pig", "HOSTILE_KILL"));
        // queenspider reads 120 from the boss presets; isBoss ignores case and the leading space.
        assertEquals(120, c.getXpForMob("queenspider", "HOSTILE_KILL"));
        assertTrue(c.isBoss(" Reaper"));
        assertFalse(c.isBoss("cow"));

        // The file keeps its first line, gains no reaper preset beside it, and gets the other
        // presets as HOSTILE_KILL lines.
        String file = Files.readString(Path.of("xp_mob_xp.txt"));
        assertTrue(file.startsWith("mob=reaper;xp=50\n"));
        assertFalse(file.contains("mob=reaper;xp=300"));
        assertTrue(file.contains("action=HOSTILE_KILL;mob=ascendedwizard;xp=1200\n"));
    }

    @Test
    void jobBonusLinesNeedJobActionAndPerRank() throws Exception {
        // Only the miner line counts, with its action matched ignoring case; a negative perRank, a
        // missing action, a non-numeric perRank and a second '=' each give 0.
        ModFixture.clean("xp_job_bonus.txt", "job=miner;action=ore;perRank=3\njob=FISHER;action=FISH;perRank=-2\n"
                + "job=HUNTER;perRank=4\njob=SLAYER;action=HOSTILE_KILL;perRank=x\njob=A;action=B;perRank=1=2\n");
        XpJobBonusConfig c = new XpJobBonusConfig();
        assertEquals(3, c.getPerRank("MINER", "Ore"));
        assertEquals(0, c.getPerRank("FISHER", "FISH"));
        assertEquals(0, c.getPerRank("HUNTER", "FRIENDLY_KILL"));
        assertEquals(0, c.getPerRank("SLAYER", "HOSTILE_KILL"));
        assertEquals(0, c.getPerRank("A", "B"));
    }

    @Test
    void theTileCooldownCountsATileOncePerLevel() throws Exception {
        ModFixture.clean();
        XpManager m = new XpManager();
        Level surface = new Level("surface", true);
        // A tile counts once per level: repeated on surface it is refused, on cave it counts, and
        // a null level is refused.
        assertTrue(m.markIfNotRecentlyCounted(surface, 1, 1, 3500));
        assertFalse(m.markIfNotRecentlyCounted(surface, 1, 1, 3500));
        assertTrue(m.markIfNotRecentlyCounted(new Level("cave", true), 1, 1, 3500));
        assertFalse(m.markIfNotRecentlyCounted(null, 2, 2, 3500));
    }

    @Test
    void packetsRoundTripTheirBytes() throws Exception {
        ModFixture.clean();
        // Null names come back as unknown and a null bonus text comes back empty.
        PacketXpSelfStats sent = new PacketXpSelfStats(null, "bob", "Bob", 1234, 3,
                new XpManager.PlayerSkills(1, 2, 3, 4, 5, 6, 7), "bonus");
        PacketXpSelfStats got = new PacketXpSelfStats(sent.getPacketData());
        assertEquals(List.of("bob", "Bob", 1234, 3, 1, 2, 3, 4, 5, 6, 7, "bonus"), List.of(got.canonicalName,
                got.displayName, got.xp, got.freePoints, got.hp, got.mana, got.speed, got.crit, got.damage,
                got.armor, got.resilience, got.jobBonusText));
        PacketXpSelfStats empty = new PacketXpSelfStats(new PacketXpSelfStats(null, null, null, 0, 0, null, null)
                .getPacketData());
        assertEquals(List.of("unknown", "unknown", ""), List.of(empty.canonicalName, empty.displayName,
                empty.jobBonusText));

        List<XpManager.TopEntry> top = new ArrayList<>();
        for (int i = 0; i < 300; i++) top.add(new XpManager.TopEntry("p" + i, 3000 - i));
        List<PacketXpTopResponse.Entry> entries =
                new PacketXpTopResponse(new PacketXpTopResponse(top).getPacketData()).getEntries();
        // Only 255 of the 300 entries survive, in order, each with a rank index and name.
        assertEquals(255, entries.size());
        PacketXpTopResponse.Entry first = entries.get(0);
        assertEquals(List.of("p0", 3000, 2, "Adept"), List.of(first.name, first.xp, first.rankIndex, first.rankName));
        assertEquals("p254", entries.get(254).name);
    }

    @Test
    void adminChecksFollowThePermissionLevel() {
        ServerClient sc = new StandInGame("perm").serverClient;
        List<Boolean> results = new ArrayList<>();
        // USER passes neither check, ADMIN passes only isAdminOrOwner, and OWNER passes both.
        for (PermissionLevel level : List.of(PermissionLevel.USER, PermissionLevel.ADMIN, PermissionLevel.OWNER)) {
            sc.setPermissionLevel(level);
            results.add(PermissionsUtil.isAdminOrOwner(sc));
            results.add(PermissionsUtil.hasAtLeast(sc, PermissionLevel.OWNER));
        }
        assertEquals(List.of(false, false, true, false, true, true), results);
    }
}
