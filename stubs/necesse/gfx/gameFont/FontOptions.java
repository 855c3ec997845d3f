// Plain stand-in for the game's class: a font size.
package necesse.gfx.gameFont;

public class FontOptions {
    public final int size;

    public FontOptions(int size) {
        this.size = size;
    }
}
