/*
 * Turns per-stat point counts stored in a buff's saved data into stat modifiers when the buff is
 * initialised. Each of seven integer keys is read with a default of zero, and only a positive
 * count sets its modifier, scaled per stat. The buff is hidden, cannot be cancelled and is saved,
 * so the bonuses stay with the mob across saves.
 */
package com.xp;

import necesse.entity.mobs.buffs.ActiveBuff;
import necesse.entity.mobs.buffs.BuffEventSubscriber;
import necesse.entity.mobs.buffs.BuffModifiers;
import necesse.entity.mobs.buffs.staticBuffs.Buff;

public class XpSkillBuff extends Buff {
  public static final String STRING_ID = "xp_skill_buff";

  public XpSkillBuff() {
    this.isVisible = false;
    this.isImportant = true;
    this.canCancel = false;
    this.shouldSave = true;
  }

  @Override
  public void init(ActiveBuff buff, BuffEventSubscriber eventSubscriber) {
    try {
      int hp = buff.getGndData().getInt("xp_hp", 0);
      int mana = buff.getGndData().getInt("xp_mana", 0);
      int speed = buff.getGndData().getInt("xp_speed", 0);
      int crit = buff.getGndData().getInt("xp_crit", 0);
      int dmg = buff.getGndData().getInt("xp_dmg", 0);
      int armor = buff.getGndData().getInt("xp_armor", 0);
      int resil = buff.getGndData().getInt("xp_resil", 0);

      // Each stat scales differently: 5 hp points give 50 flat max health, 5 mana points give 0.1
      // on MAX_MANA, 3 speed points give 0.06, and armor points are applied one-to-one.
      if (hp > 0) {
        int hpBonus = hp * 10;
        buff.setModifier(BuffModifiers.MAX_HEALTH_FLAT, hpBonus);
      }
      if (mana > 0) {
        float manaBonus = mana * 0.02f;
        buff.setModifier(BuffModifiers.MAX_MANA, manaBonus);
      }
      if (speed > 0) {
        float speedBonus = speed * 0.02f;
        buff.setModifier(BuffModifiers.SPEED, speedBonus);
      }
      if (crit > 0) {
        float critBonus = crit * 0.01f;
        buff.setModifier(BuffModifiers.CRIT_CHANCE, critBonus);
      }
      if (dmg > 0) {
        float dmgBonus = dmg * 0.01f;
        buff.setModifier(BuffModifiers.ALL_DAMAGE, dmgBonus);
      }
      if (armor > 0) {
        buff.setModifier(BuffModifiers.ARMOR_FLAT, armor);
      }
      if (resil > 0) {
        float resilBonus = resil * 0.01f;
        buff.setModifier(BuffModifiers.MAX_RESILIENCE, resilBonus);
      }
    } catch (Exception e) {
      System.out.println("[XpMod] Error in XpSkillBuff.init: " + e);
    }
  }
}
