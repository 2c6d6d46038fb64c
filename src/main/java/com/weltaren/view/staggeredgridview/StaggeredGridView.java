/*
 * Keeps one child view per adapter item, and populate rebuilds them whenever the adapter reports a
 * change. onMeasure and onLayout walk the children in the same order and give each one to the
 * column whose bottom is highest. Because both use that rule, the measured content height matches
 * the placement. Dragging scrolls the whole group with scrollTo, clamped to the content, and the
 * scroll listener hears positions after each layout and each scroll step.
 */
package com.weltaren.view.staggeredgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid of columns whose cells keep their own heights: each cell goes to the shortest column.
 * It holds a view for every item of its adapter and scrolls vertically by dragging.
 */
public class StaggeredGridView extends ViewGroup
{
	public interface OnItemClickListener
	{
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	public interface OnScrollListener
	{
		void onScrollStateChanged(ViewGroup view, int scrollState);

		void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private int columnCount = 2;
	private int itemMargin;
	private int contentHeight;
	private ListAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private OnScrollListener onScrollListener;
	private final int touchSlop;
	private float lastY;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			populate();
		}
	};

	public StaggeredGridView(Context context)
	{
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setColumnCount(int columnCount)
	{
		this.columnCount = columnCount;
		requestLayout();
	}

	public void setItemMargin(int itemMargin)
	{
		this.itemMargin = itemMargin;
		requestLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		onItemClickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener)
	{
		onScrollListener = listener;
	}

	public void setAdapter(ListAdapter adapter)
	{
		// The old adapter's observer is removed first, so that adapter's changes no longer
		// repopulate this grid.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		scrollTo(0, 0);
		populate();
	}

	/** Builds a view for each item, reusing the views already there. */
	private void populate()
	{
		int count = adapter.getCount();
		for (int i = 0; i < count; i++)
		{
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			// The adapter may hand back the view already at this index; only a different view
			// replaces it there.
			if (child != old)
			{
				if (old != null)
					removeViewAt(i);
				addView(child, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final int position = i;
			// The listener is set again on each pass, so the captured position matches the child's
			// current index.
			child.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(StaggeredGridView.this, v, position, adapter.getItemId(position));
				}
			});
		}
		// When items disappear, the leftover children sit at the end and are removed from index
		// count onward.
		while (getChildCount() > count)
			removeViewAt(count);
		requestLayout();
	}

	private int columnWidth(int width)
	{
		// Margins sit at both edges and between columns: width 720, margin 10 and 2 columns give
		// (720 - 30) / 2 = 345 px. A width too small for the margins gives 0.
		return Math.max(0, (width - itemMargin * (columnCount + 1)) / columnCount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY);
		int[] bottoms = new int[columnCount];
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int column = shortest(bottoms);
			bottoms[column] += itemMargin + child.getMeasuredHeight();
		}
		contentHeight = itemMargin;
		for (int bottom : bottoms)
			contentHeight = Math.max(contentHeight, bottom + itemMargin);
		setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int columnWidth = columnWidth(r - l);
		int[] bottoms = new int[columnCount];
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int column = shortest(bottoms);
			int left = itemMargin + column * (columnWidth + itemMargin);
			int top = bottoms[column] + itemMargin;
			child.layout(left, top, left + columnWidth, top + child.getMeasuredHeight());
			// The running totals match onMeasure (a margin plus the height per child), so the
			// columns chosen here are the ones that were measured.
			bottoms[column] = top + child.getMeasuredHeight();
		}
		reportScroll();
	}

	private static int shortest(int[] bottoms)
	{
		int column = 0;
		// The strict less-than keeps ties on the leftmost column: bottoms {300, 250, 250} pick
		// column 1.
		for (int i = 1; i < bottoms.length; i++)
			if (bottoms[i] < bottoms[column])
				column = i;
		return column;
	}

	/** The number of cells that show in the scrolled window. */
	public int getVisibleItemCount()
	{
		int count = 0;
		for (int i = 0; i < getChildCount(); i++)
			if (isVisible(getChildAt(i)))
				count++;
		return count;
	}

	private boolean isVisible(View child)
	{
		// A cell counts when any part of it overlaps the window from scrollY to scrollY + height.
		return child.getBottom() > getScrollY() && child.getTop() < getScrollY() + getHeight();
	}

	private void reportScroll()
	{
		if (onScrollListener == null)
			return;
		int first = 0;
		// first ends at the lowest visible child index, or at getChildCount() when no child is
		// visible.
		while (first < getChildCount() && !isVisible(getChildAt(first)))
			first++;
		onScrollListener.onScroll(this, first, getVisibleItemCount(), getChildCount());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			lastY = event.getY();
			dragging = false;
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop)
		{
			dragging = true;
		}
		// Once a move passes the touch slop, this group takes the gesture, so cells still get taps
		// but not drags.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				int max = Math.max(0, contentHeight - getHeight());
				// Moving the finger up scrolls down. With content 2000 and height 800, scrollY is
				// capped at 1200 and floored at 0.
				int y = Math.max(0, Math.min(max, getScrollY() + (int) (lastY - event.getY())));
				lastY = event.getY();
				if (y != getScrollY())
				{
					dragging = true;
					// State 1 is sent on every step that moves and 0 on release after a drag,
					// matching AbsListView's touch-scroll and idle values.
					if (onScrollListener != null)
						onScrollListener.onScrollStateChanged(this, 1);
					scrollTo(0, y);
					reportScroll();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging && onScrollListener != null)
					onScrollListener.onScrollStateChanged(this, 0);
				dragging = false;
				return true;
		}
		return super.onTouchEvent(event);
	}
}
