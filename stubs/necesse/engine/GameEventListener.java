// Plain stand-in for the game's class: a listener for one kind of game event.
package necesse.engine;

public abstract class GameEventListener<T> {
    public abstract void onEvent(T event);
}
