// Plain stand-in for the game's class: a chat text, translated as it is.
package necesse.engine.localization.message;

public class GameMessage {
    private final String text;

    public GameMessage(String text) {
        this.text = text;
    }

    public String translate() {
        return text;
    }
}
