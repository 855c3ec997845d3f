// Plain stand-in for the game's class: a line of text in a form.
package necesse.gfx.forms.components;

import necesse.gfx.gameFont.FontOptions;

public class FormLabel {
    private String text;

    public FormLabel(String text, FontOptions fontOptions, int align, int x, int y) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
