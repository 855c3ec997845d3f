// Plain stand-in for the game's class: chat colours, each a code of "§" and one character.
package necesse.gfx;

public enum GameColor {
    WHITE('w'),
    GREEN('g'),
    CYAN('c'),
    YELLOW('y');

    private final char code;

    GameColor(char code) {
        this.code = code;
    }

    public String getColorCode() {
        return "\u00a7" + code;
    }

    /** Drops every "§" with the character after it. */
    public static String stripCodes(String text) {
        return text.replaceAll("\u00a7.?", "");
    }
}
