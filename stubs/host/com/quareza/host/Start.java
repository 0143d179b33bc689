/*
 * The start command's host (see README): Robolectric stands in for the device. It starts the
 * stand-in servers, launches the app's launcher Activity, prints what the screen shows, then takes
 * a user's actions from standard input, one a line:
 *   click <id name, text or view class>   type <id name or label> <text>   back   menu <item title>   drawer   wait <s>   quit
 *   hold <id name or text> (a long press)   open <activity class> (starts one of the app's activities)
 *   push <message> (a push message arrives)   notification (taps the latest notification)
 *   done <id name> (the keyboard's Done)   scroll (the shown list to its end)   marker <n> (taps the
 *   shown map's n-th marker)   location <latitude>,<longitude> (the device's position);
 *   choose <item> (in the first shown list or spinner that has it not yet selected)
 *   network off|on (the device's network goes or comes back)
 *   swipe <id name or text> (a finger stroke across the view);
 *   grant (on a service's sign-in page, its user grants access there);
 * an image button is named by its picture's name, shown in [ ]; a view named @n is the n-th shown
 * field (printed as @n), <id name>#n the n-th shown view with that id; menu picks from a shown
 * popup menu first.
 */
package com.quareza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovio.remote.ATRemoteServices;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
		/** Seconds the device runs after each action before the screen is looked at. */
		public double afterAction = 2;
		final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

		static final List<Screen> LAUNCHED = new ArrayList<>();

		public void launch() throws Exception {
			LAUNCHED.add(this);
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.quareza", "com.quareza.MainActivity");
			open(intent);
		}

		@SuppressWarnings("unchecked")
		void open(Intent intent) throws Exception {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty() && deliverToExisting(type, intent))
				return;
			if (!stack.isEmpty())
				topController().pause().stop();
			stack.add(Robolectric.buildActivity(type, intent).setup());
		}

		/**
		 * As the launch mode says: a singleTask activity in the stack, or a singleTop one on top, gets
		 * the intent in onNewIntent, the activities above it finishing.
		 */
		boolean deliverToExisting(Class<? extends Activity> type, Intent intent) throws Exception {
			int mode = top().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() != type)
					continue;
				if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && (mode != ActivityInfo.LAUNCH_SINGLE_TOP || i < stack.size() - 1))
					return false;
				if (i == stack.size() - 1) {
					topController().newIntent(intent);
					return true;
				}
				while (stack.size() > i + 1) {
					topController().pause().stop().destroy();
					stack.remove(stack.size() - 1);
				}
				topController().newIntent(intent).restart().start().resume();
				return true;
			}
			return false;
		}

		/** Closes the shown activities, top first, as leaving the app does. */
		public void close() {
			for (int i = stack.size() - 1; i >= 0; i--)
				stack.get(i).pause().stop().destroy();
			stack.clear();
			LAUNCHED.remove(this);
		}

		/** Closes every screen launched and not closed yet (a test's leftovers would run on). */
		public static void closeAll() {
			while (!LAUNCHED.isEmpty())
				LAUNCHED.get(0).close();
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
					Intent opened = top().getIntent();
					topController().pause().stop().destroy();
					stack.remove(stack.size() - 1);
					try {
						shadowOf(top()).receiveResult(opened, resultCode, data);
					} catch (RuntimeException notStartedForResult) {
						// nothing waits for a result from it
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
				click(find(line.substring(6).trim()), false);
				break;
			case "hold":
				click(find(line.substring(5).trim()), true);
				// a second: what a long press shows for 1.5 s (a row's archive button) is still there
				settle(Math.min(afterAction, 1));
				return;
			case "grant":
				// the sign-in page's part, as its user granting access there: the service grants the
				// page's request token, and the page goes on to the callback URL that returns
				WebView page = webView(root());
				String token = android.net.Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("oauth_token");
				shadowOf(page).getWebViewClient().onPageStarted(page, ATRemoteServices.grant(token), null);
				break;
			case "open":
				open(new Intent().setClassName("com.quareza", words[1]));
				break;
			case "push":
				push(line.substring(5).trim());
				break;
			case "notification":
				StatusBarNotification latest = notifications()[notifications().length - 1];
				latest.getNotification().contentIntent.send();
				// as the system does for a tapped notification that cancels itself
				if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0)
					notificationManager().cancel(latest.getTag(), latest.getId());
				shadowOf(Looper.getMainLooper()).idle();
				open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
				break;
			case "type":
				field(find(words[1])).setText(words.length > 2 ? words[2] : "");
				break;
			case "done":
				field(find(words[1])).onEditorAction(EditorInfo.IME_ACTION_DONE);
				break;
			case "scroll":
				AbsListView list = (AbsListView) shownMatching(root(), AbsListView.class::isInstance);
				list.setSelection(list.getCount() - 1);
				break;
			case "marker":
				GoogleMap map = maps().get(0);
				map.clickMarker(map.getMarkers().get(Integer.parseInt(words[1]) - 1));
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
			case "location":
				Location location = new Location("fused");
				location.setLatitude(Double.parseDouble(words[1].split(",")[0]));
				location.setLongitude(Double.parseDouble(words[1].split(",")[1]));
				LocationServices.setTestLocation(location);
				break;
			case "back":
				// a dialog that is showing takes the back key first
				if (root() != top().getWindow().getDecorView())
					ShadowDialog.getLatestDialog().onBackPressed();
				else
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
			case "network":
				// the device's network goes ("network off") or comes back ("network on")
				android.net.ConnectivityManager manager = (android.net.ConnectivityManager) top().getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean on = words[1].equals("on");
				shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
						on ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
						android.net.ConnectivityManager.TYPE_WIFI, 0, true, on ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED));
				top().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
				break;
			case "wait":
				settle(Double.parseDouble(words[1]));
				return;
			default:
				throw new IllegalArgumentException("unknown action " + words[0]);
			}
			settle(afterAction);
		}

		/** A push message arriving as GCM delivers it; the services that takes start run. */
		void push(String message) throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.quareza").putExtra("message", message));
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;)
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
						.create().startCommand(0, 1);
		}

		NotificationManager notificationManager() {
			return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		}

		StatusBarNotification[] notifications() {
			return notificationManager().getActiveNotifications();
		}

		/** Clicks (or long-presses) the view, or the list row it is shown in when it takes no clicks itself. */
		void click(View view, boolean hold) {
			for (View row = view; !view.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent())
				if (row.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) row.getParent();
					int position = list.getPositionForView(row);
					if (hold && row.isLongClickable())
						row.performLongClick();
					else if (hold)
						list.showContextMenuForChild(row);
					else
						list.performItemClick(row, position, list.getItemIdAtPosition(position));
					return;
				}
			if (hold)
				view.performLongClick();
			else
				view.performClick();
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
			// the options menu as a device opens it: created, then prepared for the current state
			android.view.Menu menu = new org.robolectric.fakes.RoboMenu(top());
			top().onCreateOptionsMenu(menu);
			top().onPrepareOptionsMenu(menu);
			return menuItem(menu, title);
		}

		int menuItem(android.view.Menu menu, String title) {
			for (int i = 0; i < menu.size(); i++)
				if (menu.getItem(i).isVisible() && title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle())))
					return menu.getItem(i).getItemId();
			throw new IllegalArgumentException("no menu item " + title);
		}

		int id(String name) {
			return top().getResources().getIdentifier(name, "id", "com.quareza");
		}

		/** The shown view with that id name, or else the shown one whose text, or else class name, it is. */
		public View find(String what) {
			View root = root();
			if (what.matches("@\\d+")) {
				List<View> fields = new ArrayList<>();
				collect(root, this::isField, fields);
				return fields.get(Integer.parseInt(what.substring(1)) - 1);
			}
			int nth = what.matches(".+#\\d+") ? Integer.parseInt(what.substring(what.lastIndexOf('#') + 1)) : 1;
			int id = id(what.matches(".+#\\d+") ? what.substring(0, what.lastIndexOf('#')) : what);
			// a search of its own: findViewById does not enter the windows of a group's embedded activities
			List<View> withId = new ArrayList<>();
			if (id != 0)
				collect(root, v -> v.getId() == id, withId);
			View byId = withId.size() >= nth ? withId.get(nth - 1) : null;
			if (byId != null)
				return byId;
			View byText = shownMatching(root, v -> v instanceof TextView && what.equalsIgnoreCase(((TextView) v).getText().toString().trim())
					|| what.equals(picture(v)));
			if (byText == null)
				byText = shownMatching(root, v -> v.getClass().getSimpleName().equals(what));
			if (byText == null)
				throw new IllegalArgumentException("nothing shown as " + what);
			return byText;
		}

		/** The first shown view of that type in view's tree, or null. */
		public View shown(View view, Class<?> type) {
			return shownMatching(view, type::isInstance);
		}

		/** The shown views of view's tree that match, in order. */
		void collect(View view, java.util.function.Predicate<View> match, List<View> found) {
			if (!view.isShown())
				return;
			if (match.test(view))
				found.add(view);
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					collect(((ViewGroup) view).getChildAt(i), match, found);
		}

		/** The shown fields a user types in or picks a value for: text fields and tappable text boxes. */
		boolean isField(View view) {
			return view.isShown() && view.isEnabled() && (view instanceof EditText
					|| view instanceof TextView && view.isClickable() && !(view instanceof android.widget.Button));
		}

		/** Selects item in the first shown adapter view that holds it and has not selected it yet. */
		boolean choose(View view, String item) {
			if (!view.isShown())
				return false;
			if (view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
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

		View shownMatching(View view, java.util.function.Predicate<View> match) {
			if (!view.isShown())
				return null;
			if (match.test(view))
				return view;
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View found = shownMatching(((ViewGroup) view).getChildAt(i), match);
					if (found != null)
						return found;
				}
			return null;
		}

		/** The name of the picture a clickable image shows, or null. */
		String picture(View view) {
			int resource = view instanceof ImageView && view.isClickable() ? (Integer) ReflectionHelpers.getField(view, "mResource") : 0;
			return resource == 0 ? null : top().getResources().getResourceEntryName(resource);
		}

		/**
		 * The view itself when it is a field, the first text field shown inside it, or for a label
		 * the first text field after it among its siblings.
		 */
		TextView field(View view) {
			if (view instanceof ViewGroup && shownMatching(view, EditText.class::isInstance) != null)
				return (TextView) shownMatching(view, EditText.class::isInstance);
			if (!isField(view) && view.getParent() instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) view.getParent();
				for (int i = parent.indexOfChild(view) + 1; i < parent.getChildCount(); i++)
					if (parent.getChildAt(i) instanceof EditText)
						return (TextView) parent.getChildAt(i);
			}
			return (TextView) view;
		}

		/** The first web view in view's tree, shown or waiting for its page, or null. */
		static WebView webView(View view) {
			if (view instanceof WebView)
				return (WebView) view;
			WebView found = null;
			for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
				found = webView(((ViewGroup) view).getChildAt(i));
			return found;
		}

		/**
		 * The latest dialog while it shows over the top activity, or with no activity context (an
		 * embedded screen's context menu), else the top activity's window.
		 */
		public View root() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && (activityOf(dialog.getContext()) == top() || activityOf(dialog.getContext()) == null))
				return dialog.getWindow().getDecorView();
			return top().getWindow().getDecorView();
		}

		static Activity activityOf(android.content.Context context) {
			while (context instanceof android.content.ContextWrapper && !(context instanceof Activity))
				context = ((android.content.ContextWrapper) context).getBaseContext();
			return context instanceof Activity ? (Activity) context : null;
		}

		private int printedFields;

		public void print() {
			printedFields = 0;
			System.out.println("=== " + top().getClass().getSimpleName()
					+ (root() == top().getWindow().getDecorView() ? "" : " (dialog)"));
			print(root(), "");
			for (StatusBarNotification shown : notifications())
				System.out.println("notification: " + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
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
			android.widget.Toast toast = ShadowToast.getLatestToast();
			if (toast != null && !shadowOf(toast).isCancelled()) {
				View custom = toast.getView();
				while (custom instanceof ViewGroup && ((ViewGroup) custom).getChildCount() > 0)
					custom = ((ViewGroup) custom).getChildAt(0);
				System.out.println("toast: " + (custom instanceof TextView ? ((TextView) custom).getText() : ShadowToast.getTextOfLatestToast()));
			}
		}

		/** " [on]" or " [off]" for a view with a checked state (Checkable, or a getChecked method). */
		static String checked(View view) {
			try {
				Object on = view instanceof Checkable ? ((Checkable) view).isChecked() : view.getClass().getMethod("getChecked").invoke(view);
				return on instanceof Boolean ? ((Boolean) on ? " [on]" : " [off]") : "";
			} catch (Exception e) {
				return "";
			}
		}

		void print(View view, String indent) {
			// a web page, with the URL it loaded; this host loads none, so one the app shows only once loaded is "loading"
			if (view instanceof WebView && view.getParent() instanceof View && ((View) view.getParent()).isShown()) {
				System.out.println(indent + "WebView: " + shadowOf((WebView) view).getLastLoadedUrl() + (view.isShown() ? "" : " (loading)"));
				return;
			}
			if (!view.isShown())
				return;
			String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? top().getResources().getResourceEntryName(view.getId()) : "";
			if (view instanceof TextView) {
				String text = ((TextView) view).getText().toString().trim();
				String hint = ((TextView) view).getHint() == null ? "" : ((TextView) view).getHint().toString();
				boolean field = isField(view);
				if (!text.isEmpty() || !hint.isEmpty() || !name.isEmpty() || field)
					System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name)
							+ (field ? " @" + ++printedFields : "") + ": " + text + (text.isEmpty() && !hint.isEmpty() ? "(" + hint + ")" : "") + checked(view));
			} else if (!name.isEmpty() && view.isClickable() && picture(view) == null)
				System.out.println(indent + view.getClass().getSimpleName() + " #" + name);
			if (picture(view) != null)
				System.out.println(indent + view.getClass().getSimpleName() + " [" + picture(view) + "]");
			if (view instanceof AbsListView)
				System.out.println(indent + "(a list of " + ((AbsListView) view).getCount() + " rows)");
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i), indent + " ");
		}
	}
}
