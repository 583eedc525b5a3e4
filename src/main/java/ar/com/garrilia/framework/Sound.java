/*
 * A sound effect that plays at a given volume on each call.
 */
package ar.com.garrilia.framework;

public interface Sound {
    public void play(float volume);
}
