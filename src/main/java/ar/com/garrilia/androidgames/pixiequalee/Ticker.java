package ar.com.garrilia.androidgames.pixiequalee;

public class Ticker {
	public float value;
	public int kind;
	public boolean finished;
	public float elapsed;
	
	public Ticker() {
		this.value = 0;
		this.kind = 0;
		this.finished = false;
	}
	public Ticker(float value, int kind) {
		this.value = value;
		this.kind = kind;
		this.finished = false;
	}
	
	/**
	 * elapsed stays zero while kind is below 10; from 10 up it accumulates delta.
	 */
	public void advance(float delta) {
		if(kind < 10) {
			elapsed = 0;
		}
		else {
			elapsed += delta;
		}

	}
}
