/*
 * Horizontal picker: a ChoiceScrollView of items fills the frame, and an OverlayView one third of
 * the screen width is centered on top to show the current choice. Scrolling dims the overlay. On
 * snap, the selected ItemView's item goes into the overlay and its text to the SelectionListener,
 * then the overlay is undimmed. setItems replaces the list and rebuilds both views through
 * refresh.
 */
package com.quareza.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LocationDropdown extends FrameLayout implements ScrollCallback {
	/**
	 * Starts as just the two padding entries; the constructor replaces it before setup runs.
	 */
	private List<DropdownItem> items = buildItems(null, null, null);
	private ChoiceScrollView list;
	private OverlayView overlay;
	static int dropdownHeight = 40;
	private static int margin = 20;
	
	static double iconScale = 0.50;
	
	private SelectionListener listener;
	
	public LocationDropdown(Context ctx, List<DropdownItem> items) {
		super(ctx);		
		this.items = items;
		
		setup();
	}
	/**
	 * All three arrays must be non-null for any real entries to be added, and icons and overlays
	 * need at least texts.length elements. Two texts give four items, with the real ones at
	 * indexes 1 and 2.
	 */
	public static List<DropdownItem> buildItems(String[] texts, int[] icons, int[] overlays) {
		List<DropdownItem> items = new ArrayList<DropdownItem>();
		// empty entries pad both ends of the list
		items.add(new DropdownItem("", -1, -1));
		if (texts != null && icons != null && overlays != null) {
			for (int i = 0; i < texts.length; i++) {
				items.add(new DropdownItem(texts[i], icons[i], overlays[i]));
			}
		}
		items.add(new DropdownItem("", -1, -1));
		
		return items;
	}

	/**
	 * The overlay and list are created only when absent. The overlay starts on index 1, the first
	 * real entry after the leading padding, or on the default item when the list is null or empty.
	 */
	public void setup() {
		if (overlay == null) {
			overlay = new OverlayView(this, getContext());
			if (items == null || items.size() <= 0) {
				overlay.setItem(DropdownItem.defaultItem());
			} else {
				overlay.setItem(items.get(1));
			}
		}
		if (list == null) {
			list = new ChoiceScrollView(this, getContext(), this, items);
		}
		
		int width = getContext().getResources().getDisplayMetrics().widthPixels;		
		// The frame's height is dropdownHeight used directly as pixels, 40.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dropdownHeight));
		addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		FrameLayout.LayoutParams oParams = new FrameLayout.LayoutParams(width / 3, FrameLayout.LayoutParams.MATCH_PARENT, 
				Gravity.CENTER_HORIZONTAL);
		oParams.setMargins(0, 0, 0, 0);
		overlay.setPadding(0, 0, 0, 0);
		addView(overlay, oParams);
	}
	
	public void refresh() {
		if (list != null) {
			list.setItems(items);
			
			list.buildViews(getContext());
			list.requestLayout();
		}
		
		if (overlay != null) {
			overlay.setDimmed(false);
			// More than two items means at least one real entry beyond the padding, so index 1 is
			// safe to show.
			if (items.size() > 2) {
				overlay.setItem(items.get(1));
			}
			overlay.requestLayout();
		}
	}
	
	@Override
	public void onScrolled() {
		// Checking the flag first means only the first scroll event of a drag dims the overlay and
		// requests a layout.
		if (overlay.isDimmed() == false) {
			overlay.setDimmed(true);
			overlay.requestLayout();
		}
	}
	@Override
	public void onSnapped() {
		// With no selected view, the overlay keeps its item and the listener is not called, but
		// the overlay is still undimmed.
		ItemView item = list.getSelectedItem();
		if (item != null) {
			overlay.setItem(item.getItem());
		}
		if (listener != null && item != null) {
			listener.onSelected(item.getItem().getText());
		} 
		overlay.setDimmed(false);
		overlay.postInvalidate();
	}	
	public List<DropdownItem> getItems() {
		return items;
	}
	@SuppressLint("FloatMath")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	public void setItems(List<DropdownItem> items) {
		this.items = items;
		refresh();
		requestLayout();
	}
	public void setListener(SelectionListener l) {
		listener = l;
	}
}
