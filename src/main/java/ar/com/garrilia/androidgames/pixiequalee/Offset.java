package ar.com.garrilia.androidgames.pixiequalee;

/**
 * An achievement line: the runs played and those whose upload is pending; both start at zero.
 */
public class Offset {

    public int pendingUploads;
    public int played;

    public Offset() {
        pendingUploads = 0;
        played = 0;
    }
}
