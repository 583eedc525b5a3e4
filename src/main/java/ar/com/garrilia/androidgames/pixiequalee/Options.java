package ar.com.garrilia.androidgames.pixiequalee;

public class Options {
    public boolean musicOn;
    public boolean soundOn;

    public Options() {
    	musicOn = false;
    	soundOn = false;
    }
}
