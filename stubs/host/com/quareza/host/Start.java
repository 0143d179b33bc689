/*
 * The start command's host (see README): Robolectric stands in for the device. It starts the
 * stand-in servers, launches the app's launcher Activity, prints what the screen shows, then takes
 * a user's actions from standard input, one a line:
 *   click <id name or text>   type <id name> <text>   back   menu <item title>   drawer   wait <s>   quit
 */
package com.quareza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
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
		final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

		public void launch() throws Exception {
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
				find(line.substring(6).trim()).performClick();
				break;
			case "type":
				((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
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

		int menuItem(String title) {
			// the options menu as a device opens it: created, then prepared for the current state
			android.view.Menu menu = new org.robolectric.fakes.RoboMenu(top());
			top().onCreateOptionsMenu(menu);
			top().onPrepareOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++)
				if (menu.getItem(i).isVisible() && title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle())))
					return menu.getItem(i).getItemId();
			throw new IllegalArgumentException("no menu item " + title);
		}

		int id(String name) {
			return top().getResources().getIdentifier(name, "id", "com.quareza");
		}

		/** The shown view with that id name, or else the shown one whose text is that text. */
		public View find(String what) {
			View root = root();
			int id = id(what);
			View byId = id == 0 ? null : root.findViewById(id);
			if (byId != null && byId.isShown())
				return byId;
			View byText = byText(root, what);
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

		View root() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
				return dialog.getWindow().getDecorView();
			return top().getWindow().getDecorView();
		}

		public void print() {
			System.out.println("=== " + top().getClass().getSimpleName()
					+ (root() == top().getWindow().getDecorView() ? "" : " (dialog)"));
			print(root(), "");
			if (ShadowToast.getLatestToast() != null)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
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
			if (!view.isShown())
				return;
			String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? top().getResources().getResourceEntryName(view.getId()) : "";
			if (view instanceof TextView) {
				String text = ((TextView) view).getText().toString().trim();
				String hint = ((TextView) view).getHint() == null ? "" : ((TextView) view).getHint().toString();
				if (!text.isEmpty() || !hint.isEmpty() || !name.isEmpty())
					System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name)
							+ ": " + text + (text.isEmpty() && !hint.isEmpty() ? "(" + hint + ")" : "") + checked(view));
			}
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i), indent + " ");
		}
	}
}
