/*
 * Counts a value down from 845 in steps of 15 while running, one step each time more than 0.02
 * seconds of update time has built up.
 */
package ar.com.garrilia.androidgames.pixiequalee;

public class CountdownTimer {
    public int remaining;
    public float elapsed;
    public int state;
    public boolean started;

    public CountdownTimer() {
        state = 0;
        elapsed = 0;
        remaining = 845;
        started = false;
    }

    public void start() {
        started = true;
        state = 1;
    }

    public void update(float deltaTime) {
        if ( state != 1 ) return;
        elapsed += deltaTime;
        if ( elapsed > 0.02f ) {
            elapsed = 0;
            remaining -= 15;
            // Starting at 845, the 17th step gives 590, the first value at or below 600, so the
            // timer returns to state 0 there.
            if ( remaining <= 845-245 ) {
                state = 0;
            }
        }
    }
}
