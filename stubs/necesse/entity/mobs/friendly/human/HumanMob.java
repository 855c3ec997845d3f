// Plain stand-in for the game's class: a human, a friendly mob such as a settler.
package necesse.entity.mobs.friendly.human;

import necesse.entity.mobs.friendly.FriendlyMob;

public class HumanMob extends FriendlyMob {
    public HumanMob(String stringID) {
        super(stringID);
    }
}
