package com.xp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jobs.JobsMod;

class XpAwardsTest {

    @BeforeAll
    static void load() throws Exception {
        // The mod loads once per JVM, so this file must be written before any test creates a
        // Player.
        ModFixture.load("xp_mob_xp.txt", "mob=zombie;xp=7\naction=FRIENDLY_KILL;mob=cow;xp=5\n");
    }

    @Test
    void treeAndOreArePaidAfterTheDelayOnlyWhenGoneOncePerTile() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Chopper");
        // Only the oak at 1 1, counted once despite being broken twice, and the iron ore at 2 2
        // pay; hit objects are not gone and the wall pays nothing, and payment waits, so XP is 0
        // until the wait.
        p.act("place 1 1 oaktree", "place 2 2 iron_ore", "place 3 3 pinetree", "place 4 4 stonewall",
                "place 5 5 copperore",
                "break 1 1", "place 1 1 oaktree", "break 1 1", "break 2 2", "hit 3 3", "break 4 4", "hit 5 5");
        assertEquals(0, p.xp());
        p.act("wait 2600");
        assertEquals(2, p.xp());
    }

    @Test
    void killsPayByKindWithOverridesAndTheBossMessage() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Hunter");
        List<Integer> gained = new ArrayList<>();
        for (String kill : new String[] {"kill zombie", "kill reaper", "kill slime", "kill cow friendly",
                "kill sheep friendly", "kill rabbit critter", "kill settler human", "kill bob player"}) {
            int before = p.xp();
            p.act(kill);
            gained.add(p.xp() - before);
        }
        // zombie's override gives 7, reaper 300 as a boss, slime 2, cow's friendly override 5,
        // sheep 1, the critter 2, and the human and player kills nothing; only one chat line
        // mentions the boss.
        assertEquals(List.of(7, 300, 2, 5, 1, 2, 0, 0), gained);
        assertEquals(List.of("[XP] You got 300 XP for killing boss!"),
                p.chat.stream().filter(l -> l.contains("boss")).toList());
    }

    @Test
    void fishingPaysXp() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Fisher");
        p.act("fish carp");
        assertEquals(1, p.xp());
    }

    @Test
    void theJobBonusAddsRankTimesPerRankAndShowsInTheWindow() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Jobber");
        // With Fisher rank 3 a catch pays the base 1 plus 3 times 1 = 4, and the window's fourth
        // label shows the +3.
        p.act("job FISHER 3", "fish carp");
        assertEquals(4, p.xp());
        p.act("/xp");
        assertEquals("You have XP bonus from Fisher job: +3", p.labels().get(3));

        // As a miner the bonus does not apply to fishing, so the catch adds only 1.
        JobsMod.JOBS.setJob(p.game.serverClient, JobsMod.Job.MINER, 3);
        p.act("fish carp");
        assertEquals(5, p.xp());
    }

    @Test
    void giveByStringIdPutsTheItemIntoTheInventory() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Giver");
        assertTrue(GenericGiveUtil.giveByStringId(p.game.serverClient, "torch", 5));
        assertEquals(5, p.game.player.getInv().getAmount("torch"));
        // An empty id gives false.
        assertFalse(GenericGiveUtil.giveByStringId(p.game.serverClient, "", 5));
    }
}
