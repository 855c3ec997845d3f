// Plain stand-in for the game's interface: what a buff's init may subscribe events on.
package necesse.entity.mobs.buffs;

public interface BuffEventSubscriber {
}
