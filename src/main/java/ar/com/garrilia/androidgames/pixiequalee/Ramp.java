/*
 * Moves value from start toward end by step once per 0.02 s of accumulated time and stops once it
 * reaches end; for example, 0 to 1 by 0.25 takes four steps. reset returns value to start.
 */
package ar.com.garrilia.androidgames.pixiequalee;

public class Ramp {
	public float value;
	private float end;
	private float step;
	private float timer = 0f;
	private float start = 0f;
	
	public Ramp(float start, float end, float step) {
		setup(start, end, step);
	}
	
	public void reset() {
		value = start;
	}
	
	public void advance(float deltaTime) {
		if (value < end) {
			timer += deltaTime;

			if (timer >= 0.02f) {
				timer = 0f;
				value += step;
			}
		}
	}

	public void setup(float start, float end, float step) {
		this.start = start;
		this.value = start;
		this.end = end;
		this.step = step;
	}
	
	public boolean isDone() {
		return value >= end;
	}
}
