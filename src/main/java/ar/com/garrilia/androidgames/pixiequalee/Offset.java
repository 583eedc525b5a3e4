package ar.com.garrilia.androidgames.pixiequalee;

/**
 * An integer x/y displacement; both start at zero.
 */
public class Offset {

    public int offsetX;
    public int offsetY;

    public Offset() {
        offsetX = 0;
        offsetY = 0;
    }
}
