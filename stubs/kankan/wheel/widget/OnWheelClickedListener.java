// Stand-in for the kankan android-wheel widget (kankan.wheel.widget): written for this app from its
// callers, not the library's code. Only what the app calls is here.
package kankan.wheel.widget;

/**
 * Told when the user taps an item of a wheel other than the middle one.
 */
public interface OnWheelClickedListener {

	/**
	 * @param wheel the wheel that was tapped
	 * @param itemIndex the adapter index of the tapped item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
