package ar.com.garrilia.androidgames.pixiequalee;

public class Tween {
	public int state;
	public float duration;
	public float elapsed;
	
	/**
	 * Starts idle in state 0, which neither update nor advance changes.
	 */
	public Tween() {
		this.state = 0;
		this.duration = 1.0f;
		this.elapsed = 0;
	}
		
	public Tween(int state, float duration) {
		this.start(state, duration);
	}
	
	public void disable() {
		state = -1;
	}
	
	// Active states (>= 1) end in state 4; state -1 is a delay that ends in state 0
	public void update(float deltaTime) {
		// The comparison is strict: elapsed must exceed duration, not just equal it. State 4 is
		// still >= 1, so elapsed keeps growing, but the state stays 4.
		if (state >= 1) {
			elapsed += deltaTime;
			if (elapsed > duration)
				state = 4;
		}
		
		if (state == -1) {
			elapsed += deltaTime;
			// elapsed is not reset when the delay ends; start resets it.
			if (elapsed > duration)
				state = 0;
		}
	}
	
	public void start(int state, float duration) {
		this.state = state;
		this.duration = duration;
		this.elapsed = 0;
	}
	
	// Toggles between states 1 and 2 each time the duration elapses
	public void advance(float deltaTime) {
		if (state >= 1) {
			elapsed += deltaTime;
			if (elapsed > duration) {
				// Any state >= 1 other than 1, including 4, switches to 1.
				if (state == 1)
					state = 2;
				else
					state = 1;
				elapsed = 0;
			}
		}
	}
}
