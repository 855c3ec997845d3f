/*
 * Server-to-client packet carrying one player's XP profile: canonical and display names, XP, free
 * points, seven skill values and a job bonus text. The first constructor fills the fields and
 * writes them into the payload. The byte-array constructor reads them back on the client, where
 * processClient opens a new XpGuiForm with them. Write and read order must stay identical, since
 * the payload holds no field tags.
 */
package com.xp;

import necesse.engine.GlobalData;
import necesse.engine.network.NetworkPacket;
import necesse.engine.network.Packet;
import necesse.engine.network.PacketReader;
import necesse.engine.network.PacketWriter;
import necesse.engine.network.client.Client;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;
import necesse.engine.state.MainGame;
import necesse.engine.state.State;
import necesse.gfx.forms.MainGameFormManager;

/**
 * PacketXpSelfStats
 *  - Server -> Client
 *  - Contiene tutto il profilo: XP, stats, canonicalName, displayName, jobBonusText
 */
public class PacketXpSelfStats extends Packet {

    public final String canonicalName; // nome logico
    public final String displayName;   // nome da mostrare in GUI
    public final int xp;
    public final int freePoints;
    public final int hp;
    public final int mana;
    public final int speed;
    public final int crit;
    public final int damage;
    public final int armor;
    public final int resilience;

    public final String jobBonusText;

    public PacketXpSelfStats(ServerClient sc,
                             String canonicalName,
                             String displayName,
                             int xp,
                             int freePoints,
                             XpManager.PlayerSkills s,
                             String jobBonusText) {
        // A null canonical name becomes "unknown" and a null display name falls back to the
        // canonical name, so neither string written below is null.
        this.canonicalName = (canonicalName != null ? canonicalName : "unknown");
        this.displayName   = (displayName   != null ? displayName   : this.canonicalName);
        this.xp = xp;
        this.freePoints = freePoints;

        // Null skills are replaced by a default PlayerSkills so the seven skill fields can still
        // be filled.
        if (s == null) s = new XpManager.PlayerSkills();

        this.hp = s.health;
        this.mana = s.mana;
        this.speed = s.speed;
        this.crit = s.crit;
        this.damage = s.damage;
        this.armor = s.armor;
        this.resilience = s.resilience;

        this.jobBonusText = (jobBonusText != null ? jobBonusText : "");

        // *** packData ***
        PacketWriter w = new PacketWriter(this);
        w.putNextString(this.canonicalName);
        w.putNextString(this.displayName);
        w.putNextInt(this.xp);
        w.putNextInt(this.freePoints);
        w.putNextInt(this.hp);
        w.putNextInt(this.mana);
        w.putNextInt(this.speed);
        w.putNextInt(this.crit);
        w.putNextInt(this.damage);
        w.putNextInt(this.armor);
        w.putNextInt(this.resilience);
        w.putNextString(this.jobBonusText);
    }

    public PacketXpSelfStats(byte[] data) {
        super(data);

        // *** readData ***
        PacketReader r = new PacketReader(this);

        this.canonicalName = r.getNextString();
        this.displayName   = r.getNextString();
        this.xp            = r.getNextInt();
        this.freePoints    = r.getNextInt();
        this.hp            = r.getNextInt();
        this.mana          = r.getNextInt();
        this.speed         = r.getNextInt();
        this.crit          = r.getNextInt();
        this.damage        = r.getNextInt();
        this.armor         = r.getNextInt();
        this.resilience    = r.getNextInt();

        // The job bonus string is the last value and is read inside its own try. A payload that
        // ends after resilience still yields an empty bonus text instead of failing the whole
        // packet.
        String bonus = "";
        try {
            bonus = r.getNextString();
        } catch (Throwable ignored) {}
        this.jobBonusText = bonus != null ? bonus : "";
    }

    @Override
    public void processServer(NetworkPacket packet, Server server, ServerClient client) {
        // Non usato lato server
    }

    @Override
    public void processClient(NetworkPacket packet, Client client) {
        try {
            // === Controlliamo se siamo in gioco ===
            State currentState = GlobalData.getCurrentState();
            // The form is only built while the game is in the MainGame state; in any other state
            // the packet is dropped.
            if (!(currentState instanceof MainGame mg)) return;

            MainGameFormManager fm = mg.formManager;
            if (fm == null) return;

            XpManager.PlayerSkills s =
                    new XpManager.PlayerSkills(hp, mana, speed, crit, damage, armor, resilience);

            // Each packet adds a fresh XpGuiForm to the form manager and makes it visible,
            // repacking the seven skill values into a PlayerSkills for it.
            XpGuiForm form = new XpGuiForm(
                    client,
                    fm,
                    canonicalName,
                    displayName,
                    xp,
                    freePoints,
                    s,
                    jobBonusText
            );
            fm.addComponent(form);
            form.setHidden(false);
        } catch (Throwable t) {
            System.out.println("[XpMod] PacketXpSelfStats.processClient error: " + t);
        }
    }
}
