/*
 * Slides count items in one at a time. The current item moves from -areaWidth by itemSpacing every
 * 0.01 s until it reaches itemWidth, then lands, and the next item starts. Even indexes read slotX
 * and odd ones its negation, so alternate items enter from opposite sides.
 */
package ar.com.garrilia.androidgames.pixiequalee;

public class Scroller {
	public float itemWidth;
	public float itemSpacing;
	public int count;

	public boolean[] landed;

	private float position;
	private float startOffset;

	private float timer = 0f;
	private int current = 0;

	public Scroller() {
		setup(240, 32, 15, 480);
	}

	public Scroller(float itemWidth, float areaWidth, float itemSpacing,
	    int count) {
		setup(itemWidth, areaWidth, itemSpacing, count);
	}

    public float offsetOf(int idx) {
    	return idx % 2 == 0 ? slotX(idx) : mirroredOffsetOf(idx);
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

	public void setup(float itemWidth, float areaWidth, float itemSpacing,
	    int count) {
		this.itemWidth = itemWidth;
		this.itemSpacing = itemSpacing;
		this.count = count;

		this.startOffset = -areaWidth;
		this.position = startOffset;

		landed = new boolean[this.count];
		
		for (current = 0; current < this.count; current++) {
			landed[current] = false;
		}
		
		current = 0;
	}

	/**
	 * Landed items sit at itemWidth, the moving item at its position, and the rest wait at the
	 * start offset. With the defaults, -32 rising by 15 passes 240 after 19 steps.
	 */
	public float slotX(int idx) {
		return landed[idx] ? itemWidth : (idx == current ? position : startOffset);
	}

	public float mirroredOffsetOf(int idx) {
		return -slotX(idx);
	}

	public boolean isFinished() {
		return current >= count;
	}
}
