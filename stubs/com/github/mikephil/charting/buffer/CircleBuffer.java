/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** The (x index, value) pairs of a range of entries, for mapping to pixels in place. */
public class CircleBuffer {
	public final float[] buffer;
	private float phaseX = 1f, phaseY = 1f;
	private int from, to = Integer.MAX_VALUE;

	public CircleBuffer(int size) {
		buffer = new float[size];
	}

	public void setPhases(float phaseX, float phaseY) {
		this.phaseX = phaseX;
		this.phaseY = phaseY;
	}

	public void limitFrom(int from) {
		this.from = Math.max(from, 0);
	}

	public void limitTo(int to) {
		this.to = to;
	}

	/** Writes the entries from limitFrom up to (the phaseX share of) limitTo from the start. */
	public void feed(List<? extends Entry> entries) {
		int end = (int) Math.ceil((Math.min(to, entries.size()) - from) * phaseX + from);
		for (int i = from, j = 0; i < end && j + 1 < buffer.length; i++, j += 2) {
			buffer[j] = entries.get(i).getXIndex();
			buffer[j + 1] = entries.get(i).getVal() * phaseY;
		}
	}
}
