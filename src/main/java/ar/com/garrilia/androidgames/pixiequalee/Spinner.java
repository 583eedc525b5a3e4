/*
 * Slides items in one at a time. The current item moves from -areaWidth / 2 by itemSpacing every
 * 0.01 s until it reaches itemWidth, then lands, and the next item starts. restart sets every item
 * back to waiting.
 */
package ar.com.garrilia.androidgames.pixiequalee;

public class Spinner {
	public float itemWidth;
	public float itemSpacing;
	public int count;

	public boolean[] landed;

	private float centerX;
	private float position;
	private float startOffset;
	
	private float timer = 0f;
	private int current = 0;
	
	public Spinner() {
		setup(480, 240, 32, 15, 480);
	}

	public Spinner(float centerX, float itemWidth, float areaWidth, float itemSpacing,
	    int count) {
		setup(centerX, itemWidth, areaWidth, itemSpacing, count);
	}
    
    public float offsetOf(int idx) {
    	return idx % 2 == 0 ? slotX(idx) : mirroredOffsetOf(idx);
    }

	public void restart() {
		position = startOffset;
		current = 0;

		for (int n = 0; n < count; n++) {
			landed[n] = false;
		}

		current = 0;
	}

	public void advance(float deltaTime) {
		if (current < count) {
			if (position < itemWidth) {
				timer += deltaTime;

				if (timer >= 0.01f) {
					position += itemSpacing;
					timer = 0f;
				}
			} else {
				landed[current] = true;
				++current;

				position = startOffset;
			}
		}
	}

	public void setup(float centerX, float itemWidth, float areaWidth, float itemSpacing,
	    int count) {
		this.centerX = centerX;
		this.itemWidth = itemWidth;
		this.itemSpacing = itemSpacing;
		this.count = count;

		// With the defaults, the start offset is -16, so an item reaches 240 after 18 steps of 15.
		this.startOffset = -areaWidth / 2;
		this.position = startOffset;

		landed = new boolean[this.count];
		
		for (current = 0; current < this.count; current++) {
			landed[current] = false;
		}
		
		current = 0;
	}

	public float slotX(int idx) {
		return landed[idx] ? itemWidth : (idx == current ? position : startOffset);
	}

	/**
	 * Odd indexes are reflected about centerX / 2; with the default centerX of 480, a slot at 100
	 * is drawn at 380.
	 */
	public float mirroredOffsetOf(int idx) {
		return centerX - slotX(idx);
	}

	public boolean isFinished() {
		return current >= count;
	}
}
