// Plain stand-in for the game's class: the state while a world runs, with its form manager.
package necesse.engine.state;

import necesse.gfx.forms.MainGameFormManager;

public class MainGame extends State {
    public final MainGameFormManager formManager = new MainGameFormManager();
}
