/*
 * Controls one piece of music: playback, looping, volume and release.
 */
package ar.com.garrilia.framework;

public interface Music {
    public void play();

    public void pause();

    public void stop();

    public void setLooping(boolean looping);

    public void setVolume(float volume);

    public void dispose();
}
