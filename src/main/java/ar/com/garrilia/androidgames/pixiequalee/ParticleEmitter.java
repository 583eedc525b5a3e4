/*
 * Keeps a fixed pool of falling particles in a band. Each starts at y + height/2 with a random x
 * across width, a random color index below colorCount and a random speed from 2 up to but not
 * including 5, and falls to -height/2. update recycles any finished particle with fresh random
 * values before advancing it, so the pool keeps its size.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import java.util.Random;

public class ParticleEmitter  {

    public Particle particles[];
    private Random random = new Random();
    private int colorCount;
    private int count;

    private float startY;

    // screen boundary
    private float endY;

    // emitter info
    private float x;
    private float speed;
    private float width;
    private int color;

    public ParticleEmitter(int count, int colorCount, float width, float y, float height) {
        this.colorCount = colorCount;
        this.count = count;

        this.startY = y+height/2;
        // The end point does not depend on y: with y 400 and height 800, particles start at 800
        // and stop at -400.
        this.endY = -1*height/2;

        this.width = width;

        particles = new Particle[count];
        for ( int i = 0; i<count; i++ ) {
            color = random.nextInt(colorCount);
            this.x = random.nextFloat()*width;
            speed = random.nextFloat()*3+2;
            particles[i] = new Particle(this.x, startY, endY, speed, color);
        }
    }

    public void update(float deltaTime) {
        for ( int i = 0; i<count; i++ ) {
            // The reset comes before update in the same pass, so a recycled particle is already
            // updated on that frame.
            if (particles[i].isDone()) {
                color = random.nextInt(colorCount);
                this.x = random.nextFloat()*width;
                speed = random.nextFloat()*3+2;
                particles[i].reset(this.x, startY, endY, speed, color);
            }
            particles[i].update(deltaTime);
        }
    }
}
