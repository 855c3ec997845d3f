/*
 * Stores XP and skills through commands and appends a hand-written skills line. It then builds a
 * fresh XpManager from the files to check that both are read back, with names matched ignoring
 * case.
 */
package com.xp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;

class PersistenceTest {

    @Test
    void xpAndSkillsSurviveARestart() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Keeper");
        p.act("/xp set keeper 2000", "/xp skill 1 0 2 0 0 0 0");
        // The appended line gives five numbers for seven skills; they are expected to add to 15,
        // with armor and resilience left at 0.
        Files.writeString(Path.of("xp_skills.txt"), "old;1;2;3;4;5\n", StandardOpenOption.APPEND);

        XpManager restarted = new XpManager();
        assertEquals(2000, restarted.getXp("Keeper"));
        XpManager.PlayerSkills kept = restarted.getSkills("keeper");
        assertEquals(1, kept.health);
        assertEquals(2, kept.speed);
        XpManager.PlayerSkills old = restarted.getSkills("old");
        assertEquals(15, old.total());
        assertEquals(0, old.armor + old.resilience);
    }
}
