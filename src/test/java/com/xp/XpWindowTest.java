package com.xp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import necesse.entity.mobs.buffs.BuffModifiers;

class XpWindowTest {

    @Test
    void xpOpensTheWindowWithXpRankPointsAndBonusLine() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Windy");
        XpMod.XP.adminSetXp(null, "windy", 2500);
        p.act("/xp");
        assertInstanceOf(XpGuiForm.class, p.form());
        // 2500 XP is Apprentice with 3000 the next threshold; a total of 3 is its rank index 1
        // plus 2, and the fourth label is empty with no job.
        assertEquals(List.of("XP & Skills - Windy [Apprentice]", "XP: 2500/3000",
                "Rank: Apprentice | Skill points: total=3 free=3", ""), p.labels().subList(0, 4));
    }

    @Test
    void plusAndMinusStayWithinPointsSaveStoresAndResetClears() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Clicky");
        XpMod.XP.adminSetXp(null, "clicky", 1000);
        p.act("/xp");
        // The second minus button at zero leaves both points free.
        p.click("-", 1);
        assertEquals("Rank: Novice | Skill points: total=2 free=2", p.labels().get(2));
        // The first plus, pressed twice, takes Health to 2 and uses both points, so the plus on
        // Mana is refused and Mana stays 0.
        p.click("+", 0);
        p.click("+", 0);
        p.click("+", 1);
        List<String> labels = p.labels();
        assertEquals("Rank: Novice | Skill points: total=2 free=0", labels.get(2));
        assertEquals(List.of("Health", "2", "Level 2", "Mana", "0", "Level 0"), labels.subList(4, 10));

        // Save stores the skills, and Health 2 becomes MAX_HEALTH_FLAT 20.
        p.click("Save", 0);
        assertEquals(2, XpMod.XP.getSkills("clicky").health);
        assertEquals(Map.of(BuffModifiers.MAX_HEALTH_FLAT, 20),
                p.game.player.buffManager.getBuff("xp_skill_buff").getModifiers());
        assertTrue(p.chat.contains("[XP] Skill points updated."));

        // Reset clears the stored skills, and the window shows both points free again.
        p.click("Reset", 0);
        assertEquals(0, XpMod.XP.getSkills("clicky").total());
        assertEquals("Rank: Novice | Skill points: total=2 free=2", p.labels().get(2));
    }

    @Test
    void top10OpensTheTopFormFilledFromTheServer() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Topper");
        XpMod.XP.adminSetXp(null, "topper", 90000);
        XpMod.XP.adminSetXp(null, "second", 80000);
        p.act("/xp");
        // Both players, at 80000 XP and above, show Paragon, listed by XP with topper first.
        p.click("Top 10", 0);
        assertInstanceOf(XpTopForm.class, p.form());
        assertEquals(List.of("XP Top 10", "XP leaderboard:", "1. topper - Paragon - 90000 XP",
                "2. second - Paragon - 80000 XP"), p.labels().subList(0, 4));
        p.click("Back", 0);
        assertInstanceOf(XpGuiForm.class, p.form());
    }

    @Test
    void skillBuffModifiersFollowTheStoredSkills() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Buffy");
        XpMod.XP.adminSetXp(null, "buffy", 150000);
        p.act("/xp skill 1 2 3 4 5 0 4");
        // Per point, health gives 10 flat, mana and speed 0.02 each, and crit, damage and
        // resilience 0.01 each; armor at 0 adds no entry, and after reset the map is empty.
        assertEquals(Map.of(BuffModifiers.MAX_HEALTH_FLAT, 10, BuffModifiers.MAX_MANA, 2 * 0.02f,
                        BuffModifiers.SPEED, 3 * 0.02f, BuffModifiers.CRIT_CHANCE, 4 * 0.01f,
                        BuffModifiers.ALL_DAMAGE, 5 * 0.01f, BuffModifiers.MAX_RESILIENCE, 4 * 0.01f),
                p.game.player.buffManager.getBuff("xp_skill_buff").getModifiers());
        p.act("/xp reset");
        assertEquals(Map.of(), p.game.player.buffManager.getBuff("xp_skill_buff").getModifiers());
    }
}
