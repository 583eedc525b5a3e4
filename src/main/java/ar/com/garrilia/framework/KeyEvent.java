package ar.com.garrilia.framework;

/**
 * Android's key code; 4 is the back key.
 */
public class KeyEvent {
    public int keyCode;
}
