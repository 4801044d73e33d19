// Stand-in for the kankan android-wheel widget (kankan.wheel.widget): written for this app from its
// callers, not the library's code. Only what the app and the stand-in WheelView call is here.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The numbers minValue..maxValue as wheel items; item 0 is minValue. Each is written with a
 * String.format pattern such as "%02d" and drawn in textColor.
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;
	private final int textColor;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int textColor) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.textColor = textColor;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		return String.format(format, minValue + index);
	}

	public int getTextColor() {
		return textColor;
	}
}
