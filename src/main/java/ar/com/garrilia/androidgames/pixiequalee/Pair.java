package ar.com.garrilia.androidgames.pixiequalee;

/**
 * Holds a rotation's elapsed time and its direction, both starting at zero.
 */
public class Pair {
	public float elapsed = 0;
	public int direction = 0;
}
