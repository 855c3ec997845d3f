// Plain stand-in for the game's class: the stats a buff can modify.
package necesse.entity.mobs.buffs;

public enum BuffModifiers {
    MAX_HEALTH_FLAT,
    MAX_MANA,
    SPEED,
    CRIT_CHANCE,
    ALL_DAMAGE,
    ARMOR_FLAT,
    MAX_RESILIENCE
}
