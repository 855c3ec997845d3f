// Plain stand-in for the game's class: the forms shown over the game, the last added on top.
package necesse.gfx.forms;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainGameFormManager {
    private final List<Form> forms = new CopyOnWriteArrayList<>();

    public void addComponent(Form form) {
        forms.add(form);
    }

    /** The last added form that is not hidden, or null. */
    public Form getTopForm() {
        for (int i = forms.size() - 1; i >= 0; i--) {
            if (!forms.get(i).isHidden()) return forms.get(i);
        }
        return null;
    }
}
