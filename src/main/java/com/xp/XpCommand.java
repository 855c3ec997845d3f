/*
 * Implements the /xp chat command as a two-hop exchange. On a client without a server object, a
 * bare /xp is resent to the server as the chat text "/xp request". On the server, that form or no
 * argument answers with a PacketXpSelfStats carrying the player's XP, free skill points,
 * allocations and job bonus text. Other server-side subcommands dispatch by name to XpMod.XP, with
 * cfg, reload, reloadcfg and set gated by PermissionsUtil.isAdminOrOwner. A server call without a
 * ServerClient, such as from the console, is refused.
 */
package com.xp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import necesse.engine.commands.AutoComplete;
import necesse.engine.commands.ChatCommand;
import necesse.engine.commands.CommandLog;
import necesse.engine.commands.PermissionLevel;
import necesse.engine.network.client.Client;
import necesse.engine.network.packet.PacketChatMessage;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public class XpCommand extends ChatCommand {

    public XpCommand() {
        super("xp", PermissionLevel.USER);
    }

    @Override
    public boolean isCheat() {
        return false;
    }

    @Override
    public String getUsage() {
        return "/xp (GUI)";
    }

    @Override
    public String getAction() {
        return "XP, Ranks & Skills";
    }

    @Override
    public String getCurrentUsage(Client client, Server server, ServerClient serverClient, String[] args) {
        return "Usage: /xp (GUI)";
    }

    @Override
    public List<AutoComplete> autocomplete(Client client, Server server, ServerClient serverClient, String[] args) {
        return Collections.emptyList();
    }

    @Override
    public boolean run(Client client, Server server, ServerClient serverClient, ArrayList<String> args, CommandLog logs) {
        // In this client-only branch any argument makes it return false, so only the bare form is
        // forwarded. A send failure is logged and the branch still returns true.
        if (server == null && client != null) {
            if (args != null && !args.isEmpty()) return false;
            try {
                client.network.sendPacket(new PacketChatMessage(client.getSlot(), "/xp request"));
            } catch (Throwable t) {
                System.out.println("[XpMod] Failed to send /xp request: " + t);
            }
            return true;
        }

        // args.get(0) is read only after the null and empty checks in the same condition, so an
        // empty list never gets indexed.
        if (server != null && serverClient != null) {
            if (args == null || args.isEmpty() || args.get(0).equalsIgnoreCase("request")) {
                sendSelfStatsPacket(serverClient);
                return true;
            }
            return runServerSide(serverClient, args);
        }

        if (server != null && serverClient == null) {
            logs.add("[XP] This command is for players only.");
            return false;
        }
        return false;
    }

    private void sendSelfStatsPacket(ServerClient sc) {
        try {
            String name = XpMod.XP.snapshotName(sc);
            int xp = XpMod.XP.getXp(name);
            int totalPoints = XpMod.XP.getTotalSkillPoints(name);
            XpManager.PlayerSkills sk = XpMod.XP.getSkills(name);
            // A player without stored skills counts as zero spent. Free points clamp at 0, so 10
            // total with 12 spent gives 0, not -2.
            int used = (sk != null) ? sk.total() : 0;
            int free = Math.max(0, totalPoints - used);
            String bonusText = XpMod.getJobBonusText(sc);
            PacketXpSelfStats p = new PacketXpSelfStats(sc, name, sc.getName(), xp, free, sk, bonusText);
            sc.sendPacket(p);
        } catch (Throwable t) {
            // A failure while building or sending is only logged; the caller has already decided
            // to return true.
            System.out.println("[XpMod] sendSelfStatsPacket error: " + t);
        }
    }

    private boolean runServerSide(ServerClient sc, ArrayList<String> args) {
        // Lower-cased with Locale.ROOT, so matching ignores case whatever the server locale.
        String sub = args.get(0).toLowerCase(Locale.ROOT);

        switch (sub) {
            case "info":
                XpMod.XP.showInfo(sc);
                return true;

            case "cfg":
                if (!PermissionsUtil.isAdminOrOwner(sc)) { XpMod.XP.send(sc, "[XP] No permission."); return false; }
                XpMod.XP.showConfig(sc);
                return true;

            case "reload":
            case "reloadcfg":
                if (!PermissionsUtil.isAdminOrOwner(sc)) { XpMod.XP.send(sc, "[XP] No permission."); return false; }
                XpMod.XP.reloadConfig(sc);
                return true;

            case "set":
                return handleSet(sc, args);

            case "top":
                // A missing, non-numeric or non-positive count falls back to 10, so "/xp top -5"
                // and "/xp top x" both list 10.
                int limit = 10;
                if (args.size() >= 2) {
                    try { limit = Integer.parseInt(args.get(1)); } catch (NumberFormatException ignored) {}
                }
                if (limit <= 0) limit = 10;
                XpMod.XP.showTop(sc, limit);
                return true;

            case "skill":
                return handleSkill(sc, args);

            case "reset":
                return handleReset(sc);

            default:
                XpMod.XP.send(sc, "[XP] Unknown command.");
                return false;
        }
    }

    private boolean handleSet(ServerClient sc, ArrayList<String> args) {
        if (!PermissionsUtil.isAdminOrOwner(sc)) { XpMod.XP.send(sc, "[XP] No permission."); return false; }
        if (args.size() < 3) { XpMod.XP.send(sc, "[XP] Usage: /xp set <nick> <xp>"); return false; }
        String nickArg = args.get(1);
        int newXp;
        // Negative XP clamps to 0, so "/xp set <nick> -50" sets 0. The nickname is passed on as
        // typed for adminSetXp to resolve.
        try { newXp = Math.max(0, Integer.parseInt(args.get(2))); }
        catch (NumberFormatException ex) { XpMod.XP.send(sc, "[XP] Invalid XP number."); return false; }
        XpMod.XP.adminSetXp(sc, nickArg, newXp);
        return true;
    }

    private boolean handleSkill(ServerClient sc, ArrayList<String> args) {
        // Needs eight tokens because args.get(0) is "skill", followed by seven amounts. A short
        // call also shows the info text.
        if (args.size() < 8) {
            XpMod.XP.send(sc, "[XP] Usage: /xp skill <hp> <mana> <speed> <crit> <damage> <armor> <resilience>");
            XpMod.XP.showInfo(sc);
            return false;
        }
        String name = XpMod.XP.snapshotName(sc);
        int hp, mana, speed, crit, dmg, armor, resil;
        try {
            hp = Integer.parseInt(args.get(1));
            mana = Integer.parseInt(args.get(2));
            speed = Integer.parseInt(args.get(3));
            crit = Integer.parseInt(args.get(4));
            dmg = Integer.parseInt(args.get(5));
            armor = Integer.parseInt(args.get(6));
            resil = Integer.parseInt(args.get(7));
        } catch (NumberFormatException e) {
            XpMod.XP.send(sc, "[XP] Invalid number.");
            return false;
        }
        if (hp < 0 || mana < 0 || speed < 0 || crit < 0 || dmg < 0 || armor < 0 || resil < 0) {
            XpMod.XP.send(sc, "[XP] All values must be >= 0.");
            return false;
        }

        // VALIDACIJA: total <= total points
        int totalPoints = XpMod.XP.getTotalSkillPoints(name);
        // The sum is a long so large inputs cannot wrap. Example: hp and mana of 2147483647 each
        // (the rest 0) sum to 4294967294 here, where an int sum would wrap to -2 and pass the
        // check.
        long used = (long) hp + mana + speed + crit + dmg + armor + resil;
        if (used > totalPoints) {
            XpMod.XP.send(sc, "[XP] Not enough skill points! Total: " + totalPoints + ", trying: " + used);
            return false;
        }

        // setSkills can still reject the allocation. The buff is refreshed only after it reports
        // success.
        boolean ok = XpMod.XP.setSkills(name, hp, mana, speed, crit, dmg, armor, resil);
        if (!ok) {
            XpMod.XP.send(sc, "[XP] Could not set skills (validation failed).");
            return false;
        }
        XpMod.XP.refreshSkillBuff(sc);
        XpMod.XP.send(sc, "[XP] Skill points updated.");
        return true;
    }

    private boolean handleReset(ServerClient sc) {
        String name = XpMod.XP.snapshotName(sc);
        // Any user may reset; this clears only the caller's own allocation, followed by a buff
        // refresh, with no confirmation step.
        XpMod.XP.resetSkills(name);
        XpMod.XP.refreshSkillBuff(sc);
        XpMod.XP.send(sc, "[XP] Skill points reset.");
        return true;
    }
}
