// Plain stand-in for the game's class: a mob fishing on a level.
package necesse.entity.levelEvent.fishingEvent;

import necesse.entity.mobs.Mob;
import necesse.level.maps.Level;

public class FishingEvent {
    public final Level level;
    private final Mob mob;

    public FishingEvent(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public Mob getMob() {
        return mob;
    }
}
