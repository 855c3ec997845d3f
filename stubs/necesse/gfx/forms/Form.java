// Plain stand-in for the game's class: a window holding labels and buttons in the order added.
package necesse.gfx.forms;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Form {
    private final String name;
    private final int width;
    private volatile boolean hidden;
    private final List<Object> components = new CopyOnWriteArrayList<>();

    /**
     * Ignores height, which the game's Form keeps for its size.
     */
    public Form(String name, int width, int height) {
        this.name = name;
        this.width = width;
    }

    public <T> T addComponent(T component) {
        components.add(component);
        return component;
    }

    public List<Object> getComponents() {
        return components;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
