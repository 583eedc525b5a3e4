package ar.com.garrilia.androidgames.pixiequalee;

public class Ticker {
	public float value;
	public int frames;
	public boolean finished;
	public float elapsed;
	
	public Ticker() {
		this.value = 0;
		this.frames = 0;
		this.finished = false;
	}
	public Ticker(float value, int frames) {
		this.value = value;
		this.frames = frames;
		this.finished = false;
	}
	
	/**
	 * elapsed stays zero while frames is below 10; from 10 up it accumulates delta.
	 */
	public void advance(float delta) {
		if(frames < 10) {
			elapsed = 0;
		}
		else {
			elapsed += delta;
		}

	}
}
