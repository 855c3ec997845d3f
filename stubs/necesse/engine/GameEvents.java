// Plain stand-in for the game's class: listeners by event class, and the firing of an event to them.
package necesse.engine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameEvents {
    private static final Map<Class<?>, List<GameEventListener<?>>> listeners = new ConcurrentHashMap<>();

    public static <T> void addListener(Class<T> eventClass, GameEventListener<T> listener) {
        listeners.computeIfAbsent(eventClass, c -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @SuppressWarnings("unchecked")
    public static <T> void triggerEvent(T event) {
        for (GameEventListener<?> l : listeners.getOrDefault(event.getClass(), List.of())) {
            ((GameEventListener<T>) l).onEvent(event);
        }
    }
}
