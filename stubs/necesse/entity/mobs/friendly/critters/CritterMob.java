// Plain stand-in for the game's class: a critter, a small friendly mob.
package necesse.entity.mobs.friendly.critters;

import necesse.entity.mobs.friendly.FriendlyMob;

public class CritterMob extends FriendlyMob {
    public CritterMob(String stringID) {
        super(stringID);
    }
}
