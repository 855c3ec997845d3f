// Plain stand-in for the game's class: the state the game is in (MainGame while a world runs).
package necesse.engine;

import necesse.engine.state.State;

public class GlobalData {
    private static volatile State currentState;

    public static State getCurrentState() {
        return currentState;
    }

    public static void setCurrentState(State state) {
        currentState = state;
    }
}
