// Plain stand-in for the game's class: a friendly mob.
package necesse.entity.mobs.friendly;

import necesse.entity.mobs.Mob;

public class FriendlyMob extends Mob {
    public FriendlyMob(String stringID) {
        super(stringID);
    }
}
