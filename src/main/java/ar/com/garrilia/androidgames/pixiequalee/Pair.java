package ar.com.garrilia.androidgames.pixiequalee;

/**
 * Holds a scale and an index, both starting at zero.
 */
public class Pair {
	public float scale = 0;
	public int index = 0;
}
