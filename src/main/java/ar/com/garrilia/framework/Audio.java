/*
 * Creates music and sound effects from asset file names.
 */
package ar.com.garrilia.framework;

public interface Audio {
    public Music newMusic(String fileName);

    public Sound newSound(String fileName);
}
