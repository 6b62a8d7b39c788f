package com.ralnoro.workflow.engine;

import java.util.NoSuchElementException;

/**
 * Walks through the labels of a {@link LabelPath}, one at a time.
 */
public class LabelPathIterator {

	private final String[] labels;
	private int position = 0;

	public LabelPathIterator(LabelPath labelPath) {
		// Labels are taken once here. Later changes to the LabelPath are not seen, and an empty
		// path gives no labels.
		labels = labelPath.getLabelArray();
	}

	public boolean hasNext() {
		return position < labels.length;
	}

	/**
	 * @return the next label
	 */
	public String next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// Only next() moves the position forward.
		return labels[position++];
	}

	/**
	 * @return the next label without moving past it, or null at the end
	 */
	public String peek() {
		return hasNext() ? labels[position] : null;
	}

	/**
	 * @return the number of labels not yet returned
	 */
	public int remaining() {
		return labels.length - position;
	}

	@Override
	public String toString() {
		// The labels not yet returned, joined by /, or an empty string once all are returned.
		StringBuilder sb = new StringBuilder();
		for (int i = position; i < labels.length; i++) {
			sb.append((i > position) ? "/" : "").append(labels[i]);
		}
		return sb.toString();
	}
}
