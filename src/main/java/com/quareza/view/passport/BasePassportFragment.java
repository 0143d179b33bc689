/*
 * Builds a scrollable editor for a list of Model rows, with a header from the subclass, a
 * container of item rows, an add button and a next button. Each row wraps a subclass view in a
 * common frame. The frame's arrows move the row, and its delete control swaps the row for an undo
 * button for 2.5 seconds. itemViews mirrors the container's children in order, and each row
 * carries its model as its tag, which getItems collects. After each change, updateButtons restyles
 * the arrows and updateNextButton asks the subclass isValid whether the next button gets
 * clickListener. The root view is built once and reused after the view is destroyed, and onResume
 * adds the rows back.
 */
package com.quareza.view.passport;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quareza.R;
import com.quareza.analytics.ScreenTracker;
import com.quareza.util.ViewTracker;
import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePassportFragment extends Fragment {
	/**
	 * Rows in screen order, kept in step with the container's children because indexes found here
	 * are used directly as container positions.
	 */
	ArrayList<View> itemViews = new ArrayList<View>();

	public abstract ArrayList<Model> getInitialModels();

	private ArrayList<View> pendingViews = new ArrayList<View>();
	
	private LayoutInflater inflater;
	
	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Set in onCreateView from itemsContainer and null until then, so row operations need the view
	 * to exist first.
	 */
	LinearLayout container;

	private OnClickListener clickListener;

	private View rootView;

	/**
	 * When false, the add button is hidden, and a lone row has its arrows and delete control
	 * hidden.
	 */
	private boolean canEdit = true;

	/**
	 * Maps each undo button to the row it replaced, so restoreItem can put that row back.
	 */
	Map<View, View> viewMap = new HashMap<View, View>();

	private Button nextButton;

	private String title;

	public BasePassportFragment() {
	}

	public BasePassportFragment(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public BasePassportFragment(boolean canEdit, String title) {
		this.canEdit = canEdit;
		this.title = title;
	}

	public void onViewReady() {
	}

	private void addConfirmationButton(final View targetItem) {
		final Button confirmation = (Button) inflater.inflate(R.layout.confirmation, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
		);
		// Same 30 dp bottom gap that addItem gives rows; the height is fixed at 50 dp.
		layoutParams.setMargins(0, 0, 0, AuthHelper.dpToPx(getActivity(), 30));
		layoutParams.height = AuthHelper.dpToPx(getActivity(), 50);
		confirmation.setLayoutParams(layoutParams);

		confirmation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				restoreItem((Button) v);
			}

		});
		viewMap.put(confirmation, targetItem);

		// The undo button takes the row's exact slot in both lists. For example, deleting the row
		// at index 1 of three leaves the button at index 1.
		int targetIndex = itemViews.indexOf(targetItem);
		itemViews.remove(targetItem);
		itemViews.add(targetIndex, confirmation);
		container.removeView(targetItem);
		container.addView(confirmation, targetIndex);
		updateButtons();
		// Subclasses hear of the delete at once, not when the undo window ends. The undo button
		// has no tag, so getItems skips it and isValid already treats the row as gone.
		onItemDeleted((Model) targetItem.getTag());
		updateNextButton();

		// removes the confirmation button automatically after 2.5 seconds.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// If the row was restored first, these view removals find nothing, but the map
				// entry is dropped either way. Otherwise the row is now gone for good.
				container.removeView(confirmation);
				itemViews.remove(confirmation);
				viewMap.remove(confirmation);
			}
		}, 2500);
	}

	/**
	 * Used by the next button; a listener set after the view exists takes effect at the next
	 * updateNextButton.
	 */
	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public abstract View createItemView(Model m);

	public abstract View createHeaderView();

	public void onItemDeleted(Model model) {
	}

	public void onItemMovedUp(Model model) {
	}

	public void onItemMovedDown(Model model) {
	}

	public abstract Model createModel(View view);

	/**
	 * Inflates a row, wires its arrows and delete control when editable, and appends it to both
	 * itemViews and container. A null model is replaced by createModel on the fresh row.
	 */
	final void addItem(Model m) {
		com.localytics.android.u.a("Application Question");
		// Inflated without a parent, so the row has no layout params until container.addView
		// supplies them.
		final View base = inflater.inflate(R.layout.item, null);
		if (canEdit) {
			// Each control's parent is taken as the row, so the arrows and delete control must be
			// direct children of the item layout root.
			base.findViewById(R.id.itemTopArrow).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					moveUp((View) view.getParent());
				}
			});
			base.findViewById(R.id.itemDownArrow).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					moveDown((View) view.getParent());
				}
			});
			base.findViewById(R.id.itemDelete).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					addConfirmationButton((View) view.getParent());
				}
			});
		}

		// The model is created before the item view, so createItemView always receives a non-null
		// model.
		if (m == null) {
			m = createModel(base);
		}

		View child = createItemView(m);

		FrameLayout childContainer = (FrameLayout) base.findViewById(R.id.itemContainer);
		childContainer.addView(child);

		container.addView(base);
		itemViews.add(base);

		// update margins
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) base.getLayoutParams();
		// getLayoutParams is null before addView, so this step must follow it; LinearLayout
		// supplies params that extend MarginLayoutParams.
		layoutParams.setMargins(0, 0, 0, AuthHelper.dpToPx(getActivity(), 30));
		base.setLayoutParams(layoutParams);
		updateButtons();
		// The tag is set before updateNextButton, so isValid, through getItems, already counts the
		// new model.
		base.setTag(m);
		updateNextButton();
	}

	private void moveUp(View targetItem) {
		int targetIndex = itemViews.indexOf(targetItem);
		// The first row can't move up. For example, the row at index 2 is reinserted at 1 in both
		// itemViews and the container, and the old index-1 row shifts to 2.
		if (targetIndex > 0) {
			itemViews.remove(targetIndex);
			itemViews.add(targetIndex - 1, targetItem);
			container.removeView(targetItem);
			container.addView(targetItem, targetIndex - 1);
			updateButtons();
			onItemMovedUp((Model) targetItem.getTag());
		}
	}

	private void moveDown(View targetItem) {
		int targetIndex = itemViews.indexOf(targetItem);
		// The last row can't move down.
		if (targetIndex < itemViews.size() - 1) {
			itemViews.remove(targetIndex);
			itemViews.add(targetIndex + 1, targetItem);
			container.removeView(targetItem);
			container.addView(targetItem, targetIndex + 1);
			updateButtons();
			onItemMovedDown((Model) targetItem.getTag());
		}
	}

	private void restoreItem(Button confirmation) {
		View targetItem = viewMap.get(confirmation);
		// The undo button's index is where the row returns. The row still has its tag, so getItems
		// counts its model again.
		int targetIndex = itemViews.indexOf(confirmation);
		itemViews.remove(confirmation);
		itemViews.add(targetIndex, targetItem);
		container.removeView(confirmation);
		container.addView(targetItem, targetIndex);
		updateButtons();
		updateNextButton();
	}

	private void updateButtons() {
		// A lone row cannot move, so both arrows get their inactive images; when editing is off,
		// the arrows and delete control are hidden instead.
		if (itemViews.size() == 1) {
			View itemView = itemViews.get(0);
			if (itemView.getId() != R.id.itemLocalytics) {
				if (!canEdit) {
					itemView.findViewById(R.id.itemTopArrow).setVisibility(View.GONE);
					itemView.findViewById(R.id.itemDownArrow).setVisibility(View.GONE);
					itemView.findViewById(R.id.itemDelete).setVisibility(View.GONE);
				} else {
					((ImageView) itemView.findViewById(R.id.itemTopArrow)).setImageResource(R.drawable.up);
					((ImageView) itemView.findViewById(R.id.itemDownArrow)).setImageResource(R.drawable.down);
					
				}
			}
			return;
		} else if (itemViews.size() > 1) {
			for (int i = 0; i < itemViews.size(); i++) {
				View itemView = itemViews.get(i);

				// Rows with this id keep their controls as they are.
				if (itemView.getId() == R.id.itemLocalytics) {
					continue;
				}

				itemView.findViewById(R.id.itemDelete).setVisibility(View.VISIBLE);
				
				ImageView topArrow = (ImageView) itemView.findViewById(R.id.itemTopArrow);
				topArrow.setVisibility(View.VISIBLE);
				// The first row's up arrow and the last row's down arrow get inactive images, and
				// all other arrows get active ones.
				if (i == 0) {
					topArrow.setImageResource(R.drawable.up);
				} else {
					topArrow.setImageResource(R.drawable.up_active);
				}

				ImageView downArrow = (ImageView) itemView.findViewById(R.id.itemDownArrow);
				downArrow.setVisibility(View.VISIBLE);
				if (i == itemViews.size() - 1) {
					downArrow.setImageResource(R.drawable.down);
				} else {
					downArrow.setImageResource(R.drawable.down_active);
				}
			}
		}
	}

	public void updateNextButton() {
		// Only a valid screen keeps the click listener; otherwise the listener is cleared so taps
		// do nothing. nextButton is set in onCreateView, so this method must not run before it.
		if (isValid()) {
			nextButton.setOnClickListener(clickListener);
			nextButton.setBackgroundResource(2131165217);
		} else {
			nextButton.setOnClickListener(null);
			nextButton.setBackgroundResource(R.drawable.button_large_deactive);
		}
	}

	abstract boolean isValid();

	/**
	 * Rows without a tag, such as pending undo buttons, are left out, so this list can be shorter
	 * than itemViews.
	 */
	public ArrayList<Model> getItems() {
		ArrayList<Model> items = new ArrayList<>();
		for (View view : itemViews) {
			if (view.getTag() != null) {
				items.add((Model) view.getTag());
			}
		}
		return items;
	}

	@Override
	public View getView() {
		// Returns the cached root, even between onDestroyView and the next onCreateView.
		return rootView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflater = inflater;
		// The root is built only once; later calls reuse it with its header and rows intact.
		if ( rootView == null) {
			rootView = inflater.inflate(R.layout.passport_main, null);
			rootView.findViewById(R.id.mainNextButton).setOnClickListener(clickListener);

			FrameLayout headerFrame = (FrameLayout) rootView.findViewById(R.id.headerContainer);
			headerFrame.addView(createHeaderView());

			nextButton = (Button) rootView.findViewById(R.id.mainNextButton);
			// A title given to the constructor replaces the next button's text.
			if (title != null) {
				nextButton.setText(title);
			}

			if (!canEdit) {
				rootView.findViewById(R.id.mainAddButton).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.mainAddButton).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						addItem(null);
					}
				});
			}

			this.container = (LinearLayout) rootView.findViewById(R.id.itemsContainer);
		}
		// Runs on every view creation, including when the cached root is reused.
		onViewReady();
		return rootView;
	}

	public abstract void refresh();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("BasePasssportFragment", "onDestroyView");
		if (rootView != null) {
			// Rows stay in itemViews and come back in onResume. The root is detached from its old
			// parent so the next onCreateView can return it again.
			container.removeAllViews();
			ViewGroup parentViewGroup = (ViewGroup)rootView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViewsInLayout();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root layout is a ScrollView, and each resume scrolls it to the top.
		if (rootView != null) {
			((ScrollView) rootView).fullScroll(View.FOCUS_UP);
		}

		// Rows are re-added in itemViews order. The list is seeded only when no rows exist: one
		// row per initial model, or a single blank row when getInitialModels returns null.
		container.removeAllViews();
		if (itemViews.size() > 0) {
			for (View view : itemViews) {
				container.addView(view);
			}
		} else {
			ArrayList<Model> initialModels = getInitialModels();
			if (initialModels != null) {
				for (Model model : initialModels) {
					addItem(model);
				}
			} else {
				addItem(null);
			}
		}
		ViewTracker.track(rootView);
		ScreenTracker.trackScreen("Passport - " + getClass().getSimpleName());
	}
}
