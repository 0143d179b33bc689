package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Horizontal scroll view that holds choice items and snaps to them
 * 
 */
class ChoiceScrollView extends HorizontalScrollView {

	protected ScrollCallback listener;
	protected Timer scrollTimer;
	protected MotionEvent lastTouchEvent;
	protected View.OnClickListener itemClickListener;
	final Handler selectionHandler = new SelectionHandler(this);
	final Handler scrollHandler = new ScrollHandler(this);
	private LinearLayout container;
	private List<DropdownItem> items;
	final LocationDropdown owner;
	private int lastScrollPosition;

	/**
	 * @param dropdown parent drop down list of locations
	 */
	public ChoiceScrollView(LocationDropdown dropdown, Context context, ScrollCallback callback, List items) {
		super(context);
		this.owner = dropdown;
		this.listener = callback;
		this.items = items;
		buildViews(getContext());
	}

	/**
	 * Cancels any pending check and starts a new Timer, so only the latest scroll change gets a
	 * check 100 ms later. Each call creates a new timer thread.
	 */
	protected void scheduleScrollCheck() {
		if (scrollTimer != null) {
			try {
				scrollTimer.cancel();
				scrollTimer.purge();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		scrollTimer = new Timer();
		scrollTimer.schedule(new ScrollCheckTask(this), 100);
	}

	protected void buildViews(Context context) {

		if (itemClickListener == null) {
			itemClickListener = new ChoiceItemClickListener(this);
		}

		// create a linear layout to hold choice items
		if (container == null) {
			container = new LinearLayout(context);
			setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LocationDropdown.dropdownHeight));
			addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		// remove any existing items
		container.removeAllViews();

		// loop through any existing items and add them to horizontal container
		Iterator<DropdownItem> iter = items.iterator();
		// Each item is a third of the screen width, so three fit across a full-width view. For
		// example, 1080 px gives 360 px items.
		int itemWidth = getContext().getResources().getDisplayMetrics().widthPixels / 3;
		while (iter.hasNext()) {

			// get item and make sure that the width is only as large as needed
			ItemView itemView = new ItemView(owner, getContext(), iter.next());
			itemView.setOnClickListener(itemClickListener);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

			// add item
			container.addView(itemView, new ViewGroup.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
		}

		this.setHorizontalScrollBarEnabled(false);
	}

	public void setItems(List<DropdownItem> items) {
		this.items = items;
	}

	/**
	 * Snaps the scroll offset to a multiple of a third of the measured width. Moving right rounds
	 * up; otherwise the integer division floors. Example with width 900 (segment 300) and scrollX
	 * 450: moving right gives ceil(1.5)-1=1, so the view lands at 600; moving left gives 1-1=0, so
	 * it lands at 300. The measured width must be at least 3 px.
	 */
	protected void snapToNearest() {

		// calculate the nearest snap point if this was the last event
		int valX = -1;
		int segmentWidth = getMeasuredWidth() / 3;
		int scrlX = getScrollX();
		int scrollDelta = scrlX - lastScrollPosition;
		if (scrollDelta > 0) {
			// scrolled right
			valX = (int) (Math.ceil(scrlX / (double) segmentWidth) - 1);
		} else {
			// scrolled left
			valX = Math.round(scrlX / segmentWidth) - 1;
		}

		// Keeps the destination at 0 or more.
		if (valX < -1) {
			valX = -1;
		}

		int destination = (valX + 1) * segmentWidth;

		// scroll to center on the nearest choice
		Message m = new Message();
		Bundle data = new Bundle();
		data.putInt("destinate", destination);
		m.setData(data);
		scrollHandler.sendMessage(m);
		// Stores the snapped offset, so the next snap judges direction from it and not from the
		// raw offset.
		lastScrollPosition = (valX + 1) * segmentWidth;
	}

	/**
	 * Returns the first child whose isInRange is true, or null if none is. Every child must be an
	 * ItemView.
	 */
	public ItemView getSelectedItem() {
		// loop through all items and determine which is selected
		for (int i = 0; i < container.getChildCount(); i++) {
			ItemView selected = (ItemView) this.container.getChildAt(i);
			if (selected.isInRange())
				return selected;
		}

		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.FILL);

		// define background gradient pattern
		int[] colors = new int[2];
		colors[0] = Color.rgb(210, 207, 210);
		colors[1] = Color.rgb(200, 200, 200);

		// The gradient runs vertically over the full view height.
		LinearGradient shader = new LinearGradient(0, 0, 0, getHeight(), colors, null, Shader.TileMode.CLAMP);
		borderPaint.setShader(shader);

		// draw a drop shadow
		borderPaint.setShadowLayer(5, 0, 2, Color.BLACK);
		canvas.drawPaint(borderPaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// update onscreen elements based on value
		listener.onScrolled();

		// No snapping checks are scheduled until the first touch has been seen.
		if (lastTouchEvent != null) {
			scheduleScrollCheck();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Keeps the latest event so ScrollCheckTask can tell whether the finger has lifted.
		lastTouchEvent = ev;
		return super.onTouchEvent(ev);
	}

}
