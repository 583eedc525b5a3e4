/*
 * Holds two flags, uploaded and unlocked, both starting false.
 */
package ar.com.garrilia.androidgames.pixiequalee;

public class Options {
    public boolean uploaded;
    public boolean unlocked;

    public Options() {
    	uploaded = false;
    	unlocked = false;
    }
}
