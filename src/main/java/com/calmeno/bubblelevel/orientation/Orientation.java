package com.calmeno.bubblelevel.orientation;

/**
 * Possible orientation of a mobile device (rotation)
 *
 */
public enum Orientation {
	/**
	 * smartphone lying on a flat table
	 */
	LANDING(1, 0),
	/**
	 * smartphone is in your hands with the top side up
	 */
	TOP(1, 0),
	/**
	 * smartphone is in your hands with the right side up
	 */
	RIGHT(1, 90),
	/**
	 * smartphone is in your hands with the bottom side up
	 */
	BOTTOM(-1, 180),
	/**
	 * smartphone is in your hands with the left side up
	 */
	LEFT(-1, 270);

	private int reverse;
	private int rotation;

	public int getReverse() {
		return reverse;
	}

	public int getRotation() {
		return rotation;
	}

	private Orientation(int reverse, int rotation) {
		this.reverse = reverse;
		this.rotation = rotation;
	}

	/**
	 * check the smartphone's registered orientation for the range specified for
	 * the current orientation
	 * 
	 * @return true if the device's orientation is inside the specified range
	 *         (e.g. LANDING and between -1 and 1 degrees), false otherwise
	 */
	@SuppressWarnings("incomplete-switch")
	public boolean isLevel(float pitch, float roll, float sensibility) {
		boolean result = true;
		switch (this) {
		case LANDING:
			// Lying flat counts as level face up or face down, so pitch may sit near 0 or near
			// ±180. With sensibility 1, pitch 179.5 passes.
			result = roll <= sensibility
					&& roll >= -sensibility
					&& (Math.abs(pitch) <= sensibility || Math.abs(pitch) >= 180f
							- sensibility);
			break;
		case BOTTOM:
		case TOP:
			// Held upright, only roll decides; pitch is ignored.
			result = roll <= sensibility && roll >= -sensibility;
			break;
		case LEFT:
		case RIGHT:
			// On its side, only pitch decides, with the same wrap near ±180 as LANDING.
			result = Math.abs(pitch) <= sensibility
					|| Math.abs(pitch) >= 180f - sensibility;
			break;
		default:
			result = false;
		}

		return result;
	}
}
