/*
 * Keeps name-keyed listener lists in a lazily created singleton and calls them synchronously on
 * dispatch; separately, it turns a name and string data into a script call through the engine
 * bridge.
 */
package eventdispatcher;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Java side events go to the listeners added under their name; script events go to the script's
 * event emitter through the engine.
 */
public class EventDispatcher {
    public interface EventListener {
        void handleEvent(String eventName, Object eventData);
    }

    private static EventDispatcher instance = null;
    /**
     * Guarded by this object's lock; adding the same listener twice makes it run twice per
     * dispatch, and nothing removes listeners.
     */
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void addListener(String eventName, EventListener listener) {
        listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    /**
     * Listeners stay added after they are reached; one added while the event is dispatched waits
     * for the next dispatch.
     */
    public void dispatchEvent(String eventName, Object eventData) {
        List<EventListener> reached;
        synchronized (this) {
            // The copy is taken under the lock and walked outside it, so a listener may add
            // listeners without a ConcurrentModificationException; an unknown name yields an empty
            // list.
            reached = new ArrayList<>(listeners.getOrDefault(eventName, new ArrayList<>()));
        }
        for (EventListener listener : reached) {
            listener.handleEvent(eventName, eventData);
        }
    }

    /**
     * Name and data reach the script as string literals, escaped by Gson, so data that is JSON
     * arrives as its text.
     */
    public static void EvalString_EmitJsEvent(String eventName, String eventData) {
        Gson gson = new Gson();
        Cocos2dxJavascriptJavaBridge.evalString(String.format("if (!!window) {window.EmitJsEvent(%s, %s);}",
                gson.toJson(eventName), gson.toJson(eventData)));
    }
}
