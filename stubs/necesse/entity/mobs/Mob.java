// Plain stand-in for the game's class: a mob with its string id and buffs.
package necesse.entity.mobs;

import java.util.HashSet;

import necesse.entity.mobs.buffs.BuffManager;

public class Mob {
    private final String stringID;
    public boolean isPlayer;
    public final BuffManager buffManager = new BuffManager();

    public Mob(String stringID) {
        this.stringID = stringID;
    }

    public String getStringID() {
        return stringID;
    }

    /** Called when the mob dies; the game drops its loot here, the stand-in has none. */
    public void onDeath(Attacker attacker, HashSet<Attacker> attackers) {
    }
}
