// Plain stand-in for the game's class: a button with a text; click() presses it.
package necesse.gfx.forms.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class FormTextButton {
    private final String text;
    private final List<Consumer<FormTextButton>> listeners = new CopyOnWriteArrayList<>();

    public FormTextButton(String text, int x, int y, int width) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void onClicked(Consumer<FormTextButton> listener) {
        listeners.add(listener);
    }

    public void click() {
        for (Consumer<FormTextButton> listener : listeners) listener.accept(this);
    }
}
