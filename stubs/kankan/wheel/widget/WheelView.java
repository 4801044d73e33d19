// Stand-in for the kankan android-wheel widget (kankan.wheel.widget): written for this app from its
// callers, not the library's code. Only what the app calls is here.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * A vertical wheel of numbers. The view is split in three rows: the current item in the middle,
 * its neighbours above and below, drawn fainter. Dragging turns the wheel one item per row
 * height; tapping the row above or below calls the clicking listeners with that item's index.
 * A cyclic wheel wraps round from the last item to the first. A disabled wheel ignores touches.
 */
public class WheelView extends View {

	private static final int FAINT_ALPHA = 110;

	private NumericWheelAdapter adapter;
	private boolean cyclic = false;
	private int currentItem = 0;
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downY;
	private float lastY;
	// Drag distance in pixels not yet turned into whole items; positive is downwards.
	private float offset = 0;
	private boolean dragged = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * A cyclic wheel wraps an index outside the items round; any other wheel keeps it to the first
	 * or last item. The stand-in moves at once, animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * The adapter index shown at a position, or -1 past the ends of a wheel that is not cyclic.
	 */
	private int indexAt(int position) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (cyclic) {
			return ((position % count) + count) % count;
		}
		return position >= 0 && position < count ? position : -1;
	}

	private float getItemHeight() {
		return getHeight() / 3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		float itemHeight = getItemHeight();
		paint.setTextSize(itemHeight * 0.6f);
		float x = getWidth() / 2f;
		float middle = getHeight() / 2f + offset;
		// Two rows each way, so a row being dragged in is drawn before it reaches its place.
		for (int row = -2; row <= 2; row++) {
			int index = indexAt(currentItem + row);
			if (index < 0) {
				continue;
			}
			paint.setColor(adapter.getTextColor());
			if (row != 0) {
				paint.setAlpha(FAINT_ALPHA);
			}
			float baseline = middle + row * itemHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItemText(index), x, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float itemHeight = getItemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragged = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				dragged = true;
			}
			if (dragged) {
				offset += event.getY() - lastY;
				lastY = event.getY();
				// Dragging down brings the items above into the middle.
				while (offset >= itemHeight / 2 && moveBy(-1)) {
					offset -= itemHeight;
				}
				while (offset <= -itemHeight / 2 && moveBy(1)) {
					offset += itemHeight;
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				int step = event.getY() < itemHeight ? -1 : (event.getY() >= 2 * itemHeight ? 1 : 0);
				int index = indexAt(currentItem + step);
				if (step != 0 && index >= 0) {
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						listener.onItemClicked(this, index);
					}
				}
			}
			offset = 0;
			dragged = false;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			dragged = false;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private boolean moveBy(int step) {
		int index = indexAt(currentItem + step);
		if (index < 0) {
			return false;
		}
		currentItem = index;
		return true;
	}
}
