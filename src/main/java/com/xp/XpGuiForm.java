/*
 * Shows one player's XP, rank and seven skill values in a Necesse form, and lets the player move
 * points between the skills before sending them as chat commands. The constructor sets a fixed
 * point budget (points already spent plus free points), then builds the components and fills their
 * texts. Every +/- click goes through changeStat, which keeps the sum of the seven stats within
 * that budget and redraws the labels. Save sends the current values as an "/xp skill" chat
 * message, and Reset sends "/xp reset" and zeroes the local values. The Top 10 button hides this
 * form and shows a lazily created XpTopForm.
 */
package com.xp;

import necesse.engine.network.client.Client;
import necesse.engine.network.packet.PacketChatMessage;
import necesse.gfx.forms.Form;
import necesse.gfx.forms.MainGameFormManager;
import necesse.gfx.forms.components.FormLabel;
import necesse.gfx.forms.components.FormTextButton;
import necesse.gfx.gameFont.FontOptions;

public class XpGuiForm extends Form {

    private final Client client;
    private final MainGameFormManager formManager;

    private final String canonicalName;
    private final String displayName;
    private final String jobBonusText;

    /**
     * Only read after construction, so the rank and XP texts stay as they were when the form was
     * built.
     */
    private int xp;

    /**
     * totalPoints is the fixed budget. freePoints is always totalPoints minus the sum of the seven
     * stats, kept in step by changeStat and onReset.
     */
    private int totalPoints;
    private int freePoints;

    /**
     * Stat slots 0 to 6 follow this order: hp, mana, speed, crit, damage, armor, resilience.
     * addStat, changeStat and updateRow all use the same indices.
     */
    private int hp, mana, speed, crit, damage, armor, resilience;

    private FormLabel titleLabel;
    private FormLabel xpLabel;
    private FormLabel pointsLabel;
    private FormLabel bonusLabel;

    /**
     * Seven slots per array, filled by addStat under the same stat index.
     */
    private final FormLabel[] valueLabels = new FormLabel[7];
    private final FormLabel[] levelTextLabels = new FormLabel[7];

    /**
     * Created on the first Top 10 click and reused after that.
     */
    private XpTopForm topForm;

    public XpGuiForm(Client client, MainGameFormManager formManager,
                     String canonicalName, String displayName,
                     int xp, int freePoints, XpManager.PlayerSkills skills,
                     String jobBonusText) {
        super("xpGuiForm", 900, 340);
        this.client = client;
        this.formManager = formManager;
        this.canonicalName = canonicalName;
        this.displayName = (displayName != null) ? displayName : canonicalName;
        this.jobBonusText = (jobBonusText != null) ? jobBonusText : "";

        this.xp = xp;

        // Falls back to a default PlayerSkills instance so the field reads below never meet null.
        if (skills == null) skills = new XpManager.PlayerSkills();

        this.hp         = skills.health;
        this.mana       = skills.mana;
        this.speed      = skills.speed;
        this.crit       = skills.crit;
        this.damage     = skills.damage;
        this.armor      = skills.armor;
        this.resilience = skills.resilience;

        // Negative free points count as 0. Example: stats summing to 5 with freePoints 3 give
        // totalPoints 8 and freePoints 3; with freePoints -2 they give totalPoints 5 and
        // freePoints 0.
        int used = skills.total();
        this.totalPoints = used + Math.max(0, freePoints);
        this.freePoints  = Math.max(0, freePoints);

        // buildGui must run first because it assigns the labels that refreshAllTexts writes into.
        buildGui();
        refreshAllTexts();
    }

    private void buildGui() {
        FontOptions titleOpts     = new FontOptions(22);
        FontOptions infoOpts      = new FontOptions(14);
        FontOptions statNameOpts  = new FontOptions(16);
        FontOptions valueOpts     = new FontOptions(16);
        FontOptions levelLineOpts = new FontOptions(12);

        // Hides the form rather than removing it, so it can be shown again later.
        FormTextButton closeBtn = addComponent(new FormTextButton("X", getWidth() - 26, 6, 20));
        closeBtn.onClicked(e -> setHidden(true));

        FormTextButton topBtn = addComponent(new FormTextButton("Top 10", getWidth() - 120, 6, 80));
        topBtn.onClicked(e -> openTop10());

        String rank = XpMod.getRankForXp(xp);
        titleLabel = addComponent(new FormLabel(
                "XP & Skills - " + displayName + " [" + rank + "]",
                titleOpts, -1, 16, 16
        ));

        xpLabel = addComponent(new FormLabel("", infoOpts, -1, 16, 52));
        pointsLabel = addComponent(new FormLabel("", infoOpts, -1, 16, 72));
        bonusLabel = addComponent(new FormLabel("", infoOpts, -1, 16, 92));

        int baseTopY = 150;
        int row1LabelY = baseTopY - 34;
        int row1RowY  = baseTopY + 2;
        int row1LevelY = baseTopY + 38;

        int colCount = 5;
        int marginLeft = 100;
        int marginRight = 100;
        // With width 900 and margins of 100, usableWidth is 700 and colStep is 175, so the column
        // centres are 100, 275, 450, 625 and 800.
        int usableWidth = getWidth() - marginLeft - marginRight;
        int colStep = usableWidth / (colCount - 1);

        int buttonW = 32;
        int gapBetween = 64;

        for (int i = 0; i < colCount; i++) {
            int colCenterX = marginLeft + i * colStep;

            String statName;
            switch (i) {
                case 0: statName = "Health"; break;
                case 1: statName = "Mana"; break;
                case 2: statName = "Speed"; break;
                case 3: statName = "Critical"; break;
                default: statName = "Damage"; break;
            }

            addStat(statName, i,
                    colCenterX,
                    row1LabelY, baseTopY, row1RowY, row1LevelY,
                    buttonW, gapBetween,
                    statNameOpts, valueOpts, levelLineOpts);
        }

        int baseTopY2 = 270;
        int row2LabelY = baseTopY2 - 34;
        int row2RowY  = baseTopY2 + 2;
        int row2LevelY = baseTopY2 + 38;

        // The second row reuses the first and last column centres, 100 and 800.
        int xArmor     = marginLeft;
        int xResilience= marginLeft + 4 * colStep;

        addStat("Armor",      5, xArmor,     row2LabelY, baseTopY2, row2RowY, row2LevelY,
                buttonW, gapBetween, statNameOpts, valueOpts, levelLineOpts);
        addStat("Resilience", 6, xResilience, row2LabelY, baseTopY2, row2RowY, row2LevelY,
                buttonW, gapBetween, statNameOpts, valueOpts, levelLineOpts);

        // Save and Reset share the second row's button height and sit between the Armor and
        // Resilience columns.
        FormTextButton saveBtn = addComponent(new FormTextButton("Save", 300, 270, 140));
        saveBtn.onClicked(e -> onSave());

        FormTextButton resetBtn = addComponent(new FormTextButton("Reset", 500, 270, 140));
        resetBtn.onClicked(e -> onReset());
    }

    private void addStat(String label, int idx,
                         int colCenterX,
                         int labelY, int buttonsY, int rowY, int levelLineY,
                         int buttonW, int gapBetween,
                         FontOptions statNameOpts, FontOptions valueOpts, FontOptions levelLineOpts) {

        // The name label is shifted left of the column centre, and further for the longer
        // "Resilience".
        int labelOffset = 30;
        if ("Resilience".equals(label)) {
            labelOffset = 45;
        }

        addComponent(new FormLabel(label, statNameOpts, -1, colCenterX - labelOffset, labelY));

        // With gap 64 and width 32, minus starts 48 px left of centre and plus 16 px right of it.
        // For centre 100 that gives 52 and 116.
        int minusX = colCenterX - gapBetween / 2 - buttonW / 2;
        int plusX  = colCenterX + gapBetween / 2 - buttonW / 2;

        FormTextButton minus = addComponent(new FormTextButton("-", minusX, buttonsY, buttonW));
        // Both button lambdas capture idx, so each pair of buttons always edits its own stat slot.
        minus.onClicked(e -> changeStat(idx, -1));

        valueLabels[idx] = addComponent(
                new FormLabel("0", valueOpts, -1, colCenterX - 6, rowY)
        );

        FormTextButton plus = addComponent(new FormTextButton("+", plusX, buttonsY, buttonW));
        plus.onClicked(e -> changeStat(idx, 1));

        levelTextLabels[idx] = addComponent(
                new FormLabel("Level 0", levelLineOpts, -1, colCenterX - 28, levelLineY)
        );
    }

    /**
     * Applies the change to copies first, clamping the stat at 0, so a rejected change leaves the
     * state untouched. Example: with totalPoints 8 and all 8 points spent, a + click gives used 9
     * and is ignored. A - click on a stat at 0 keeps it at 0. An idx outside 0 to 6 changes
     * nothing.
     */
    private void changeStat(int idx, int delta) {
        int nh = hp, nm = mana, ns = speed, nc = crit, nd = damage, na = armor, nr = resilience;

        switch (idx) {
            case 0: nh = Math.max(0, hp + delta); break;
            case 1: nm = Math.max(0, mana + delta); break;
            case 2: ns = Math.max(0, speed + delta); break;
            case 3: nc = Math.max(0, crit + delta); break;
            case 4: nd = Math.max(0, damage + delta); break;
            case 5: na = Math.max(0, armor + delta); break;
            case 6: nr = Math.max(0, resilience + delta); break;
        }

        int used = nh + nm + ns + nc + nd + na + nr;
        // This check is what stops freePoints from ever going below zero.
        if (used > totalPoints) return;

        hp = nh; mana = nm; speed = ns; crit = nc; damage = nd; armor = na; resilience = nr;
        freePoints = totalPoints - used;

        // Every row is redrawn, not only the changed one.
        updateRow(0, hp);
        updateRow(1, mana);
        updateRow(2, speed);
        updateRow(3, crit);
        updateRow(4, damage);
        updateRow(5, armor);
        updateRow(6, resilience);

        updateHeader();
    }

    private void updateRow(int idx, int value) {
        if (valueLabels[idx] != null) {
            valueLabels[idx].setText(String.valueOf(value));
        }
        if (levelTextLabels[idx] != null) {
            levelTextLabels[idx].setText("Level " + value);
        }
    }

    /**
     * When getNextRankXp returns a value not above the current XP, the XP line shows "(max rank)"
     * instead of a progress fraction.
     */
    private void updateHeader() {
        String rank = XpMod.getRankForXp(xp);
        int nextRankXp = XpMod.XP.getNextRankXp(xp);

        if (titleLabel != null) {
            titleLabel.setText("XP & Skills - " + displayName + " [" + rank + "]");
        }
        if (xpLabel != null) {
            if (nextRankXp > xp) {
                xpLabel.setText("XP: " + xp + "/" + nextRankXp);
            } else {
                xpLabel.setText("XP: " + xp + " (max rank)");
            }
        }
        if (pointsLabel != null) {
            pointsLabel.setText("Rank: " + rank + " | Skill points: total=" + totalPoints + " free=" + freePoints);
        }
        if (bonusLabel != null) {
            bonusLabel.setText(jobBonusText == null ? "" : jobBonusText);
        }
    }

    private void refreshAllTexts() {
        updateHeader();
        updateRow(0, hp);
        updateRow(1, mana);
        updateRow(2, speed);
        updateRow(3, crit);
        updateRow(4, damage);
        updateRow(5, armor);
        updateRow(6, resilience);
    }

    /**
     * Sends the seven values in slot order as a chat message from the client's slot. Local state
     * is left as it is, and any exception is only printed.
     */
    private void onSave() {
        if (client == null) return;
        String cmd = "/xp skill " + hp + " " + mana + " " + speed + " " +
                crit + " " + damage + " " + armor + " " + resilience;
        try {
            client.network.sendPacket(new PacketChatMessage(client.getSlot(), cmd));
        } catch (Throwable t) {
            System.out.println("[XpMod] Failed to send XP skill cmd: " + t);
        }
    }

    /**
     * The local values are zeroed and the budget is freed even when client is null or sending
     * fails.
     */
    private void onReset() {
        if (client != null) {
            try {
                client.network.sendPacket(new PacketChatMessage(client.getSlot(), "/xp reset"));
            } catch (Throwable t) {
                System.out.println("[XpMod] Failed to send XP reset cmd: " + t);
            }
        }
        hp = mana = speed = crit = damage = armor = resilience = 0;
        freePoints = totalPoints;

        refreshAllTexts();
    }

    /**
     * Needs both client and formManager. The top form is added to the manager only once, then
     * shown and asked for its data each time.
     */
    private void openTop10() {
        if (client == null || formManager == null) return;
        if (topForm == null) {
            topForm = new XpTopForm(client, this);
            formManager.addComponent(topForm);
        }
        setHidden(true);
        topForm.setHidden(false);
        topForm.requestTop10();
    }
}
