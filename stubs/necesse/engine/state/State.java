// Plain stand-in for the game's class: a state of the game.
package necesse.engine.state;

public abstract class State {
}
