/*
 * Drives a repeating flash: tick counts frames down and, when they run out, restarts the flash,
 * after which update raises alpha by 0.1 per call for 0.8 seconds and then lowers it again.
 */
package ar.com.garrilia.androidgames.pixiequalee;

public class FlashEffect {
    public int state;
    public float time;
    public int cycle;
    public int framesLeft;
    public float alpha;

    public FlashEffect() {
        state = 0;
        time = 0;
        cycle = 1;
        framesLeft = 15;
        alpha = 0;
    }

    public void update(float deltaTime) {
        if ( state != 1 ) return;
        time += deltaTime;
        if ( alpha < 1 && time < 0.8f ) {
            alpha += 0.1f;
        }
        if ( time >= 0.8f && alpha > 0 ) {
            alpha -= 0.1f;
        }

        // The flash ends once alpha has fallen back to zero after 0.8 seconds, or after 1.2
        // seconds at the latest.
        if ( time > 1.2f || ( time >= 0.8f && alpha <= 0) ) {
            state = 0;
        }
    }

    public boolean tick() {
        boolean tleft = true;
        framesLeft--;
        if ( framesLeft <= 0 ) {
            // The wait shortens by one frame each cycle, giving 14 frames, then 13, then 12; once
            // cycle passes 14, the reset value is zero or less, so every later tick restarts the
            // flash.
            framesLeft = 15 - cycle;
            cycle++;
            state = 1;
            time = 0;
            alpha = 0;
        } else {
            tleft = false;
        }
        return tleft;
    }
}
