package ar.com.garrilia.framework;

import java.util.List;

/**
 * Each call returns the events that came in since its own last call.
 */
public interface Input {
    public List<TouchEvent> getTouchEvents();

    public List<KeyEvent> getKeyEvents();
}
