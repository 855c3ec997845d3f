/*
 * Mod entry point holding the shared XP manager and configs, plus a helper that builds a job-bonus
 * line for the GUI. init sets up features one by one, each in its own try so a failure is logged
 * and later steps still run: Banner of War rate and cap, chat colors, the skill buff, the /xp
 * command, three XP packets, and an ObjectDamageEvent listener that hands each event to the tree
 * hook and then the ore hook.
 */
package com.xp;

import necesse.engine.GameEventListener;
import necesse.engine.GameEvents;
import necesse.engine.commands.CommandsManager;
import necesse.engine.events.players.ObjectDamageEvent;
import necesse.engine.modLoader.annotations.ModEntry;
import necesse.engine.network.server.ServerClient;
import necesse.engine.registries.BuffRegistry;
import necesse.engine.registries.PacketRegistry;
import necesse.entity.objectEntity.BannerOfWarObjectEntity;

@ModEntry
public class XpMod {

    /**
     * Created when the class loads and shared through this static field; XpOreHooks, for one,
     * schedules and awards through it.
     */
    public static final XpManager XP = new XpManager();

    /**
     * Stays null until init builds it, and also if the config constructor throws.
     */
    public static XpBannerConfig BANNER_CFG;
    public static final XpJobBonusConfig JOB_BONUS_CFG = new XpJobBonusConfig();

    // ==========================================================
    // GUI HELPERS
    // ==========================================================
    public static String getRankForXp(int xp) {
        // Negative XP is clamped to 0 before the rank lookup.
        if (xp < 0) xp = 0;
        return XP.getRankNameForXp(xp);
    }

    /**
     * Returns ONE line to show in GUI:
     * "You have XP bonus from Woodcutter job: +1"
     *
     * Picks the FIRST matching job in priority order:
     * Woodcutter, Miner, Hunter, Slayer, Fisher
     *
     * IMPORTANT:
     * bonus = rank * per-rank bonus for the job's action
     */
    public static String getJobBonusText(ServerClient sc) {
        // An empty string means no line to show: null client, no matching job, or no per-rank
        // bonus.
        if (sc == null) return "";

        JOB_BONUS_CFG.reloadIfChanged();

        String[] jobs = new String[]{
                "WOODCUTTER",
                "MINER",
                "HUNTER",
                "SLAYER",
                "FISHER"
        };

        // action id for each job above, same index
        String[] actions = new String[]{
                "TREE",
                "ORE",
                "FRIENDLY_KILL",
                "HOSTILE_KILL",
                "FISH"
        };

        // The first job with a positive rank decides the result, so array order sets priority.
        for (int i = 0; i < jobs.length; i++) {

            int rank = JobsCompat.getRankIfJobMatches(sc, jobs[i]);
            if (rank <= 0) continue;

            int perRank = JOB_BONUS_CFG.getPerRank(jobs[i], actions[i]);
            // Returns rather than continuing, so a matched job with no bonus ends the search and
            // later jobs are not checked.
            if (perRank <= 0) return ""; // job detected but no per-rank bonus => no text

            // For example, Miner at rank 3 with a per-rank value of 2 gives "You have XP bonus
            // from Miner job: +6".
            int bonus = rank * perRank;

            String nice;
            switch (jobs[i]) {
                case "WOODCUTTER":
                    nice = "Woodcutter";
                    break;
                case "MINER":
                    nice = "Miner";
                    break;
                case "HUNTER":
                    nice = "Hunter";
                    break;
                case "SLAYER":
                    nice = "Slayer";
                    break;
                case "FISHER":
                    nice = "Fisher";
                    break;
                default:
                    nice = jobs[i];
                    break;
            }

            return "You have XP bonus from " + nice + " job: +" + bonus;
        }

        return "";
    }

    public void init() {
        System.out.println("[XpMod] init() start");

        // BANNER OF WAR CONFIG (spawn rate + cap)
        try {
            // The config values are written into static modifiers on BannerOfWarObjectEntity, so
            // they apply to every banner rather than one instance.
            BANNER_CFG = new XpBannerConfig();
            BannerOfWarObjectEntity.BANNER_SPAWN_RATE_MODIFIER = BANNER_CFG.getSpawnRate();
            BannerOfWarObjectEntity.BANNER_SPAWN_CAP_MODIFIER = BANNER_CFG.getSpawnCap();
            System.out.println("[XpMod] Banner of War config applied: rate=" + BANNER_CFG.getSpawnRate()
                    + " cap=" + BANNER_CFG.getSpawnCap());
        } catch (Throwable t) {
            System.out.println("[XpMod] Failed to apply Banner of War config: " + t);
        }

        // Chat colors init
        try {
            EternalChatColorMod.onModLoad();
        } catch (Throwable t) {
            System.out.println("[XpMod] ChatColor onModLoad error: " + t);
        }

        // register buff
        try {
            BuffRegistry.registerBuff(XpSkillBuff.STRING_ID, new XpSkillBuff());
            System.out.println("[XpMod] Registered skill buff: xp_skill_buff");
        } catch (Exception e) {
            System.out.println("[XpMod] ERROR registering buff: " + e);
        }

        // command
        try {
            XpCommand xpCmd = new XpCommand();
            // One command instance is registered on both the server and client command lists.
            CommandsManager.registerServerCommand(xpCmd);
            CommandsManager.registerClientCommand(xpCmd);
            System.out.println("[XpMod] Registered /xp command");
        } catch (Exception e) {
            System.out.println("[XpMod] ERROR registering /xp command: " + e);
        }

        // packets
        try {
            PacketRegistry.registerPacket(PacketXpTopRequest.class);
            PacketRegistry.registerPacket(PacketXpTopResponse.class);
            PacketRegistry.registerPacket(PacketXpSelfStats.class);
            System.out.println("[XpMod] Registered XP packets");
        } catch (Exception e) {
            System.out.println("[XpMod] ERROR registering XP packets: " + e);
        }

        // hooks
        try {
            // A single listener serves both hooks; each call has its own try, so a tree hook error
            // still lets the ore hook run for the same event.
            GameEvents.addListener(ObjectDamageEvent.class, new GameEventListener<ObjectDamageEvent>() {
                @Override
                public void onEvent(ObjectDamageEvent e) {
                    try {
                        XpTreeHooks.onObjectDamage(e);
                    } catch (Throwable t) {
                        System.out.println("[XpMod] XP TreeHook error: " + t);
                    }

                    try {
                        XpOreHooks.onObjectDamage(e);
                    } catch (Throwable t) {
                        System.out.println("[XpMod] XP OreHook error: " + t);
                    }
                }
            });
            System.out.println("[XpMod] Registered ObjectDamageEvent hooks");
        } catch (Exception e) {
            System.out.println("[XpMod] ERROR registering ObjectDamageEvent listener: " + e);
        }

        System.out.println("[XpMod] init() done");
    }

    public void postInit() {
        System.out.println("[XpMod] postInit()");
    }
}
