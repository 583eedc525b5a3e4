package ar.com.garrilia.framework;

/**
 * type is 0 for down, 1 for up and 2 for a drag; x and y are screen pixels, y pointing down.
 */
public class TouchEvent {
    public int type;
    public int x, y;
}
