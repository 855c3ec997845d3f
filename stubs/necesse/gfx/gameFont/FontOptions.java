// Plain stand-in for the game's class: font options, which the stand-in does not draw with.
package necesse.gfx.gameFont;

public class FontOptions {
    public FontOptions(int size) {
    }
}
