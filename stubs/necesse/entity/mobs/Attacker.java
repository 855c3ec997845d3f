// Plain stand-in for the game's interface: what deals damage, with the mob that owns the attack.
package necesse.entity.mobs;

public interface Attacker {
    Mob getAttackOwner();
}
