/*
 * Loads the mod with a banner settings file and checks what loading leaves behind: the banner
 * spawn modifiers, the skill buff, three packet classes and the /xp client and server commands.
 */
package com.xp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import necesse.engine.commands.CommandLog;
import necesse.engine.commands.CommandsManager;
import necesse.engine.registries.PacketRegistry;
import necesse.entity.mobs.buffs.ActiveBuff;
import necesse.entity.objectEntity.BannerOfWarObjectEntity;

class LoadingTest {

    @Test
    void initRegistersBuffCommandsPacketsAndAppliesBannerSettings() throws Exception {
        // This must come before the first Player, whose constructor loads the mod with no files,
        // because loading happens once; the cap of -3 is expected back as 0.
        ModFixture.load("xp_banner_settings.txt", "BANNER_SPAWN_RATE=0.5\nBANNER_SPAWN_CAP=-3\n=9\n");
        ModFixture.Player p = new ModFixture.Player("Loader");

        assertEquals(0.5f, BannerOfWarObjectEntity.BANNER_SPAWN_RATE_MODIFIER);
        assertEquals(0f, BannerOfWarObjectEntity.BANNER_SPAWN_CAP_MODIFIER);
        assertInstanceOf(XpSkillBuff.class, new ActiveBuff("xp_skill_buff", p.game.player, 1, null).buff);
        PacketRegistry.getPacketID(PacketXpTopRequest.class);
        PacketRegistry.getPacketID(PacketXpTopResponse.class);
        PacketRegistry.getPacketID(PacketXpSelfStats.class);

        assertTrue(CommandsManager.runClientCommand(p.game.client, "/xp", new CommandLog()));
        CommandLog logs = new CommandLog();
        assertTrue(CommandsManager.runServerCommand(p.game.server, p.game.serverClient, "/xp info", logs));
        // The server command answers in the player's chat, not in the command log, and the name
        // shows in lower case.
        assertEquals("[XP] Name: loader", p.chat.get(0));
    }
}
