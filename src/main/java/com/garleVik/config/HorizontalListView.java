/*
 * Rebuilds every child from the adapter on each layout pass and places the children left to right,
 * shifted by the scroll offset. A drag changes that offset and asks for a new layout, while a tap
 * stays with the child, whose listener reports the item click with its position and adapter id.
 * The adapter's change notices also trigger the relayout, so the row follows the adapter's current
 * items.
 */
package com.garleVik.config;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's items out in a row, scrolled by dragging sideways; a tap on an item goes to
 * the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int scrollX;
	/**
	 * Total width of all children, found in onLayout and used to cap scrolling.
	 */
	private int contentWidth;
	/**
	 * Last touch x, set on the down event and after each move, so each move scrolls by the
	 * distance since the one before.
	 */
	private float lastX;
	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// Starting again at scroll 0 keeps an offset from the old items from hiding the new ones.
		adapter.registerDataSetObserver(observer);
		scrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		// Example: three items with no layout params, in a row 100 high and scrolled by 50, become
		// squares 100 wide at x -50, 50 and 150; x ends at 250, so contentWidth is 300.
		int x = -scrollX;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(height, height);
			}
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performItemClick(view, position, adapter.getItemId(position));
				}
			});
			x += child.getMeasuredWidth();
		}
		contentWidth = x + scrollX;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
		}
		// Only a sideways move past the touch slop takes the gesture from the children, so a tap
		// still reaches the item's click listener.
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: 300 of content in a view 200 wide caps scrolling at 100; at scroll 80 a
			// drag 40 px to the left asks for 120 and stops at 100.
			int maxScroll = Math.max(0, contentWidth - getWidth());
			scrollX = Math.max(0, Math.min(maxScroll, scrollX + (int) (lastX - event.getX())));
			lastX = event.getX();
			requestLayout();
		}
		return true;
	}
}
