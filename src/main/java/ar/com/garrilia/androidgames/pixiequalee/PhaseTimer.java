/*
 * Runs two timed phases after reset: phase 1 at angle 45 for 0.2 seconds, then phase 2 at angle 0
 * for 0.5 seconds, then phase 0, where update does nothing.
 */
package ar.com.garrilia.androidgames.pixiequalee;

public class PhaseTimer {
    public float elapsed;
    public float duration;
    public int angle;
    public int phase;

    public PhaseTimer() {
        angle = 45;
        reset();
        // Setting phase to 0 after reset keeps a new timer idle until reset is called.
        phase = 0;
    }

    public void reset() {
        duration = 0.2f;
        elapsed = 0;
        angle = 45;
        phase = 1;
    }

    public void update(float deltaTime) {
        if (phase == 0) return;
        elapsed += deltaTime;
        if (phase == 1) {
            if (elapsed > duration) {
                phase = 2;
                elapsed = 0;
                duration = 0.5f;
                angle = 0;
            }
        }
        else {
            if (elapsed > duration) {
                phase = 0;
            }
        }
    }
}
