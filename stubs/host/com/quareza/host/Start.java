/*
 * The start command's host (see README): Robolectric stands in for the device. It starts the
 * stand-in servers, launches the app's launcher Activity, prints what the screen shows, then takes
 * a user's actions from standard input, one a line:
 *   click <id name, text or view class>   type <id name> <text>   back   menu <item title>   drawer   wait <s>   quit
 *   done <id name> (the keyboard's Done)   scroll (the shown list to its end)   marker <n> (taps the
 *   shown map's n-th marker)   location <latitude>,<longitude> (the device's position)
 */
package com.quareza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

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
			} catch (Exception | Error e) {
				System.out.println("! " + e);
			}
			screen.print();
		}
	}

	/** The activity stack as the user sees it, driven through the app's own views. */
	public static class Screen {
		final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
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
					shadowOf(top()).receiveResult(new Intent(), resultCode, data);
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
				View clicked = find(line.substring(6).trim());
				if (clicked.getParent() instanceof android.widget.AdapterView) {
					// a list row is clicked through its list
					android.widget.AdapterView<?> rows = (android.widget.AdapterView<?>) clicked.getParent();
					int position = rows.getPositionForView(clicked);
					rows.performItemClick(clicked, position, rows.getItemIdAtPosition(position));
				} else {
					clicked.performClick();
				}
				break;
			case "type":
				textField(find(words[1])).setText(words.length > 2 ? words[2] : "");
				break;
			case "done":
				textField(find(words[1])).onEditorAction(EditorInfo.IME_ACTION_DONE);
				break;
			case "scroll":
				AbsListView list = (AbsListView) shown(root(), AbsListView.class);
				list.setSelection(list.getCount() - 1);
				break;
			case "marker":
				GoogleMap map = maps().get(0);
				map.clickMarker(map.getMarkers().get(Integer.parseInt(words[1]) - 1));
				break;
			case "location":
				Location location = new Location("fused");
				location.setLatitude(Double.parseDouble(words[1].split(",")[0]));
				location.setLongitude(Double.parseDouble(words[1].split(",")[1]));
				LocationServices.setTestLocation(location);
				break;
			case "back":
				top().onBackPressed();
				break;
			case "menu":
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
			settle(2);
		}

		/** The view itself when it is a text field, else the first shown one inside it. */
		TextView textField(View view) {
			return (TextView) (view instanceof TextView ? view : shown(view, android.widget.EditText.class));
		}

		public View shown(View view, Class<?> type) {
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

		/** The maps of the map fragments in the shown screens. */
		public List<GoogleMap> maps() throws Exception {
			List<GoogleMap> maps = new ArrayList<>();
			if (top() instanceof FragmentActivity)
				addMaps(((FragmentActivity) top()).getSupportFragmentManager().getFragments(), maps);
			return maps;
		}

		void addMaps(List<Fragment> fragments, List<GoogleMap> maps) throws Exception {
			for (Fragment fragment : fragments) {
				if (fragment == null || !fragment.isAdded() || fragment.isHidden())
					continue;
				if (fragment instanceof SupportMapFragment) {
					java.lang.reflect.Field field = SupportMapFragment.class.getDeclaredField("map");
					field.setAccessible(true);
					if (field.get(fragment) != null)
						maps.add((GoogleMap) field.get(fragment));
				}
				addMaps(fragment.getChildFragmentManager().getFragments(), maps);
			}
		}

		int menuItem(String title) {
			android.view.Menu menu = shadowOf(top()).getOptionsMenu();
			if (menu == null) {
				top().openOptionsMenu();
				menu = shadowOf(top()).getOptionsMenu();
			}
			for (int i = 0; menu != null && i < menu.size(); i++)
				if (title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle())))
					return menu.getItem(i).getItemId();
			throw new IllegalArgumentException("no menu item " + title);
		}

		int id(String name) {
			return top().getResources().getIdentifier(name, "id", "com.quareza");
		}

		/** The shown view with that id name, or else the shown one whose text, or else class name, it is. */
		public View find(String what) {
			View root = root();
			int id = id(what);
			View byId = id == 0 ? null : root.findViewById(id);
			if (byId != null && byId.isShown())
				return byId;
			View byText = byText(root, what);
			if (byText == null)
				byText = byClass(root, what);
			if (byText == null)
				throw new IllegalArgumentException("nothing shown as " + what);
			return byText;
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

		View byClass(View view, String name) {
			if (!view.isShown())
				return null;
			if (view.getClass().getSimpleName().equals(name))
				return view;
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View found = byClass(((ViewGroup) view).getChildAt(i), name);
					if (found != null)
						return found;
				}
			return null;
		}

		/** The latest dialog while it shows over the top activity, else that activity's window. */
		public View root() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == top())
				return dialog.getWindow().getDecorView();
			return top().getWindow().getDecorView();
		}

		static Activity activityOf(android.content.Context context) {
			while (context instanceof android.content.ContextWrapper && !(context instanceof Activity))
				context = ((android.content.ContextWrapper) context).getBaseContext();
			return context instanceof Activity ? (Activity) context : null;
		}

		public void print() {
			System.out.println("=== " + top().getClass().getSimpleName()
					+ (root() == top().getWindow().getDecorView() ? "" : " (dialog)"));
			print(root(), "");
			try {
				for (GoogleMap map : maps()) {
					StringBuilder markers = new StringBuilder("map at " + map.getCameraPosition().target + ", markers:");
					int n = 0;
					for (Marker marker : map.getMarkers())
						markers.append(" ").append(++n).append(" ").append(marker.getPosition());
					System.out.println(markers);
				}
			} catch (Exception e) {
				System.out.println("! " + e);
			}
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
				if (!text.isEmpty() || !hint.isEmpty() || !name.isEmpty())
					System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name)
							+ ": " + text + (text.isEmpty() && !hint.isEmpty() ? "(" + hint + ")" : ""));
			}
			if (view instanceof AbsListView)
				System.out.println(indent + "(a list of " + ((AbsListView) view).getCount() + " rows)");
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i), indent + " ");
		}
	}
}
