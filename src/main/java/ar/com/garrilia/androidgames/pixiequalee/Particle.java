/*
 * Moves a point straight down by speed units each time at least 0.02 seconds of update time has
 * built up. Once y reaches minY it stays done until reset.
 */
package ar.com.garrilia.androidgames.pixiequalee;

public class Particle {
    public float x;
    public float y;
    private float minY;
    public int color;
    private float speed;
    private boolean done = false;
    private float elapsed = 0;

    public Particle(float x, float y, float minY, float speed, int color) {
        reset(x,y,minY,speed,color);
    }

    public void update(float deltaTime) {
        if (done) return;
        elapsed += deltaTime;
        // Steps are tied to these 0.02-second slices rather than to deltaTime, so speed is in
        // units per step. For example, speed 3 from y 100 down to minY 0 takes 34 steps.
        if ( elapsed < 0.02f ) return;
        elapsed = 0;
        y-=speed;
        if ( y <= minY ) done = true;
    }

    public void reset(float x, float y, float minY, float speed,
                      int color) {
        this.x = x;
        this.y = y;
        this.minY = minY;
        this.speed = speed;
        this.color = color;
        this.done = false;
    }

    public boolean isDone() {
        return done;
    }


}
