package com.quareza.view.component;

/**
 * One entry of LocationDropdown's strip: its text, its icon and the icon the overlay shows when the
 * entry is selected (-1 for none).
 */
class DropdownItem {
	private final String text;
	private final int icon;
	private final int overlayIcon;

	DropdownItem(String text, int icon, int overlayIcon) {
		this.text = text;
		this.icon = icon;
		this.overlayIcon = overlayIcon;
	}

	/** The blank entry the overlay shows when there are no items. */
	static DropdownItem defaultItem() {
		return new DropdownItem("", -1, -1);
	}

	String getText() {
		return text;
	}

	int getIcon() {
		return icon;
	}

	int getOverlayIcon() {
		return overlayIcon;
	}
}
