/*
 * Runs /xp subcommands as a player and checks the exact chat replies. It covers set, info and top,
 * refusals below admin, skill spending with its checks, reset, an unknown subcommand and a run
 * from the console.
 */
package com.xp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import necesse.engine.commands.CommandLog;
import necesse.engine.commands.CommandsManager;

class XpCommandTest {

    @Test
    void infoTopAndSet() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Boss");
        // Set stores the name in lower case; info for a player with no XP shows rank 0 Unranked,
        // the first threshold 1000 and one point; other's 4500 sits in Skilled.
        p.act("/xp set Other 4500", "/xp set Other many", "/xp set Other", "/xp info", "/xp top 1");
        assertEquals(List.of("[XP] Set XP of other to 4500.", "[XP] Invalid XP number.",
                "[XP] Usage: /xp set <nick> <xp>", "[XP] Name: boss", "[XP] Rank: 0 (Unranked)",
                "[XP] XP: 0 / 1000 (+1000 to next rank)", "[XP] Skill points: total=1 used=0 free=1",
                "[XP] ==== TOP 1 XP ====", "#1 other - 4500 XP (Skilled)"), p.chat);
    }

    @Test
    void cfgReloadAndSetAreRefusedBelowAdmin() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Lowly");
        // The perm line lowers the player to USER, and each admin-only subcommand answers No
        // permission without changing XP.
        p.act("perm USER", "/xp cfg", "/xp reload", "/xp set lowly 99999");
        assertEquals(List.of("[XP] No permission.", "[XP] No permission.", "[XP] No permission."), p.chat);
        assertEquals(0, p.xp());

        p.chat.clear();
        p.act("perm ADMIN", "/xp reload");
        // Reload replies first, then lists the ranks, the first being Novice at 1000.
        assertEquals(List.of("[XP] Config reloaded.", "[XP] ==== Rank config ====", "[XP] 1) Novice = 1000"),
                p.chat.subList(0, 3));
    }

    @Test
    void skillResetUnknownAndConsole() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Skiller");
        // Two points exceed the total of one, a negative value and a non-number are rejected, one
        // point fits, and the short call prints its usage followed by the info lines.
        p.act("/xp skill 1 1 0 0 0 0 0", "/xp skill -1 0 0 0 0 0 0", "/xp skill 1 0 0 0 0 0 x",
                "/xp skill 1 0 0 0 0 0 0", "/xp skill 1");
        assertEquals(List.of("[XP] Not enough skill points! Total: 1, trying: 2", "[XP] All values must be >= 0.",
                "[XP] Invalid number.", "[XP] Skill points updated.",
                "[XP] Usage: /xp skill <hp> <mana> <speed> <crit> <damage> <armor> <resilience>",
                "[XP] Name: skiller"), p.chat.subList(0, 6));
        assertEquals(1, XpMod.XP.getSkills("skiller").health);

        p.chat.clear();
        p.act("/xp reset", "/xp what");
        assertEquals(List.of("[XP] Skill points reset.", "[XP] Unknown command."), p.chat);
        assertEquals(0, XpMod.XP.getSkills("skiller").total());

        CommandLog console = new CommandLog();
        // A null client stands for the server console; the command refuses it, writes to the
        // command log and returns false.
        assertFalse(CommandsManager.runServerCommand(p.game.server, null, "/xp info", console));
        assertEquals(List.of("[XP] This command is for players only."), console.getLines());
    }
}
