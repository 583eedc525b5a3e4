/*
 * A floating label that, once setLabel arms it, appears at the next press position, drifts upward
 * for half a second and then hides.
 */
package ar.com.garrilia.androidgames.pixiequalee;

public class Pointer  {
	private boolean pending = false;
		
	public float posX = 0;
	public float posY = 0;
	
	private float elapsed;
	
	private Tween tween = new Tween(-1, 0.5f);
	
	public String label;
	
	public void update(float deltaTime) {
		tween.update(deltaTime);
		
		// While active, drift upward one unit every 0.02 seconds
		if (tween.state == 1) {
			elapsed += deltaTime;
			// Moves at most one unit per update, so the drift speed depends on the frame rate once
			// frames take longer than 0.02 seconds.
			if (elapsed > 0.02f) {
				posY += 1.0f;
				elapsed = 0;
			}
		}
	}
	
	public void press(float x, float y) {
		if (pending) {
			tween.start(1, 0.5f);
			pending = false;
			
			posX = x;
			posY = y;
			elapsed = 0;
		}
	}
	
	public void setLabel(String label) {
		this.label = label;
		pending = true;
	}
	
	public boolean isVisible() {
		return (tween.state == 1);
	}
}
