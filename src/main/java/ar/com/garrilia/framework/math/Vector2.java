/*
 * A mutable 2D point; set returns this so calls can be chained.
 */
package ar.com.garrilia.framework.math;

public class Vector2 {
    public float x, y;

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
