/*
 * The start command's host (see README): Robolectric stands in for the device. It starts the
 * stand-in servers, launches the app's launcher Activity, prints what the screen shows, then takes
 * a user's actions from standard input, one a line:
 *   click <id name or text>   type <id name> <text>   back   menu <item title>   drawer   wait <s>   quit
 *   choose <item> (in the first shown list or spinner that has it not yet selected)
 *   swipe <id name or text> (a finger stroke across the view)
 * A view named @n is the n-th shown field (printed as @n), <id name>#n the n-th shown view with that
 * id; menu picks from a shown popup menu first.
 */
package com.quareza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StandIns.start();
		Screen screen = new Screen();
		screen.launch();
		screen.settle(3);
		screen.print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			line = line.trim();
			if (line.isEmpty())
				continue;
			System.out.println("> " + line);
			try {
				screen.perform(line);
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			screen.print();
		}
	}

	/** The activity stack as the user sees it, driven through the app's own views. */
	public static class Screen {
		final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
		/** Seconds the device runs after each action before the screen is looked at. */
		public double afterAction = 2;
		/** The intent each activity of the stack was started with. */
		final List<Intent> intents = new ArrayList<>();
		final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

		public void launch() throws Exception {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.quareza", "com.quareza.MainActivity");
			open(intent);
		}

		@SuppressWarnings("unchecked")
		void open(Intent intent) throws Exception {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty())
				topController().pause().stop();
			stack.add(Robolectric.buildActivity(type, intent).setup());
			intents.add(intent);
		}

		public Activity top() {
			return stack.get(stack.size() - 1).get();
		}

		ActivityController<? extends Activity> topController() {
			return stack.get(stack.size() - 1);
		}

		/** Runs the main looper and lets request threads answer, following started and finished activities. */
		public void settle(double seconds) throws Exception {
			long end = System.currentTimeMillis() + (long) (seconds * 1000);
			do {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				// a frame, as a device draws one: it moves scrolling and sliding views
				top().getWindow().getDecorView().draw(new Canvas(frame));
				Intent started = shadowOf(top()).getNextStartedActivity();
				if (started != null && started.getComponent() != null) {
					open(started);
					continue;
				}
				if (top().isFinishing() && stack.size() > 1) {
					int resultCode = shadowOf(top()).getResultCode();
					Intent data = shadowOf(top()).getResultIntent();
					topController().pause().stop().destroy();
					stack.remove(stack.size() - 1);
					Intent request = intents.remove(intents.size() - 1);
					try {
						shadowOf(top()).receiveResult(request, resultCode, data);
					} catch (NullPointerException startedWithoutResult) {
						// receiveResult finds no request for an activity not started for a result
					}
					topController().restart().start().resume();
					continue;
				}
				Thread.sleep(50);
			} while (System.currentTimeMillis() < end);
		}

		public void perform(String line) throws Exception {
			String[] words = line.split("\\s+", 3);
			switch (words[0]) {
			case "click":
				click(find(line.substring(6).trim()));
				break;
			case "type":
				textField(find(words[1])).setText(words.length > 2 ? words[2] : "");
				break;
			case "choose":
				choose(root(), line.substring(7).trim());
				break;
			case "swipe":
				View pad = find(line.substring(6).trim());
				float y = pad.getHeight() / 2f;
				pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pad.getWidth() / 4f, y, 0));
				pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, y / 2, 0));
				pad.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, pad.getWidth() * 3 / 4f, y, 0));
				break;
			case "back":
				top().onBackPressed();
				break;
			case "menu":
				android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
				if (popup != null && shadowOf(popup).isShowing())
					popup.getMenu().performIdentifierAction(menuItem(popup.getMenu(), line.substring(5).trim()), 0);
				else
					shadowOf(top()).clickMenuItem(menuItem(line.substring(5).trim()));
				break;
			case "drawer":
				View drawer = top().findViewById(id("drawer_layout"));
				drawer.getClass().getMethod("openDrawer", int.class).invoke(drawer, android.view.Gravity.START);
				break;
			case "wait":
				settle(Double.parseDouble(words[1]));
				return;
			default:
				throw new IllegalArgumentException("unknown action " + words[0]);
			}
			settle(afterAction);
		}

		/** The view itself when it is a text field, else the first shown one inside it. */
		TextView textField(View view) {
			return (TextView) (view instanceof TextView ? view : shown(view, android.widget.EditText.class));
		}

		View shown(View view, Class<?> type) {
			if (!view.isShown())
				return null;
			if (type.isInstance(view))
				return view;
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View found = shown(((ViewGroup) view).getChildAt(i), type);
					if (found != null)
						return found;
				}
			return null;
		}

		/** Selects item in the first shown adapter view that holds it and has not selected it yet. */
		boolean choose(View view, String item) {
			if (!view.isShown())
				return false;
			if (view instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
				for (int i = 0; i < list.getCount(); i++)
					if (item.equals(String.valueOf(list.getItemAtPosition(i))) && i != list.getSelectedItemPosition()) {
						list.setSelection(i);
						return true;
					}
			}
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					if (choose(((ViewGroup) view).getChildAt(i), item))
						return true;
			if (view == root())
				throw new IllegalArgumentException("no shown list has " + item);
			return false;
		}

		int menuItem(String title) {
			android.view.Menu menu = shadowOf(top()).getOptionsMenu();
			if (menu == null) {
				top().openOptionsMenu();
				menu = shadowOf(top()).getOptionsMenu();
			}
			return menuItem(menu, title);
		}

		int menuItem(android.view.Menu menu, String title) {
			for (int i = 0; menu != null && i < menu.size(); i++)
				if (title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle())))
					return menu.getItem(i).getItemId();
			throw new IllegalArgumentException("no menu item " + title);
		}

		int id(String name) {
			return top().getResources().getIdentifier(name, "id", "com.quareza");
		}

		/** The shown view with that id name, or else the shown one whose text is that text. */
		public View find(String what) {
			View root = root();
			if (what.matches("@\\d+")) {
				List<View> fields = new ArrayList<>();
				fields(root, fields);
				return fields.get(Integer.parseInt(what.substring(1)) - 1);
			}
			int nth = what.matches(".+#\\d+") ? Integer.parseInt(what.substring(what.lastIndexOf('#') + 1)) : 1;
			int id = id(what.matches(".+#\\d+") ? what.substring(0, what.lastIndexOf('#')) : what);
			List<View> withId = new ArrayList<>();
			if (id != 0)
				shownWithId(root, id, withId);
			View byId = withId.size() >= nth ? withId.get(nth - 1) : null;
			if (byId != null)
				return byId;
			View byText = byText(root, what);
			if (byText == null)
				throw new IllegalArgumentException("nothing shown as " + what);
			return byText;
		}

		/** A tap: a list row without its own click listener is tapped as the list's item. */
		void click(View view) {
			for (View row = view; !view.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent())
				if (row.getParent() instanceof android.widget.AdapterView) {
					android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
					int position = list.getPositionForView(row);
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
					return;
				}
			view.performClick();
		}

		void shownWithId(View view, int id, List<View> found) {
			if (!view.isShown())
				return;
			if (view.getId() == id)
				found.add(view);
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					shownWithId(((ViewGroup) view).getChildAt(i), id, found);
		}

		/** The shown fields a user types in or picks a value for: text fields and tappable text boxes. */
		void fields(View view, List<View> fields) {
			if (isField(view))
				fields.add(view);
			if (view.isShown() && view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					fields(((ViewGroup) view).getChildAt(i), fields);
		}

		boolean isField(View view) {
			return view.isShown() && view.isEnabled() && (view instanceof android.widget.EditText
					|| view instanceof TextView && view.isClickable() && !(view instanceof android.widget.Button));
		}

		View byText(View view, String text) {
			if (!view.isShown())
				return null;
			if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim()))
				return view;
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View found = byText(((ViewGroup) view).getChildAt(i), text);
					if (found != null)
						return found;
				}
			return null;
		}

		View root() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
				return dialog.getWindow().getDecorView();
			return top().getWindow().getDecorView();
		}

		private int printedFields;

		public void print() {
			printedFields = 0;
			System.out.println("=== " + top().getClass().getSimpleName()
					+ (root() == top().getWindow().getDecorView() ? "" : " (dialog)"));
			print(root(), "");
			if (ShadowToast.getLatestToast() != null)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}

		void print(View view, String indent) {
			if (!view.isShown())
				return;
			String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? top().getResources().getResourceEntryName(view.getId()) : "";
			if (view instanceof TextView) {
				String text = ((TextView) view).getText().toString().trim();
				String hint = ((TextView) view).getHint() == null ? "" : ((TextView) view).getHint().toString();
				boolean field = isField(view);
				if (!text.isEmpty() || !hint.isEmpty() || !name.isEmpty() || field)
					System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name)
							+ (field ? " @" + ++printedFields : "") + ": " + text + (text.isEmpty() && !hint.isEmpty() ? "(" + hint + ")" : ""));
			} else if (!name.isEmpty() && view.isClickable())
				System.out.println(indent + view.getClass().getSimpleName() + " #" + name);
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i), indent + " ");
		}
	}
}
