/*
 * The host's stand-in for the platform's LocalActivityManager, which Robolectric cannot run (it
 * launches embedded activities through ActivityThread internals Robolectric leaves out). As on a
 * device, an ActivityGroup's child activities run with the group as their parent, one shown at a
 * time, each under its id; the group follows their lifecycle. Only what the app's group uses: a
 * start always replaces the child under that id (the group starts with FLAG_ACTIVITY_CLEAR_TOP).
 * Set in src/test/resources/robolectric.properties.
 */
package com.quareza.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private enum State { RESUMED, PAUSED, STOPPED }

	@RealObject
	private LocalActivityManager real;

	private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
	private final Map<ActivityController<? extends Activity>, State> states = new HashMap<>();
	private ActivityController<? extends Activity> current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		pause(current);
		ActivityController<? extends Activity> child = children.remove(id);
		if (child != null)
			destroy(child);
		child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		Activity parent = ReflectionHelpers.getField(real, "mParent");
		ReflectionHelpers.setField(child.get(), "mParent", parent);
		Shadows.shadowOf(child.get()).setParent(parent);
		ReflectionHelpers.setField(child.get(), "mEmbeddedID", id);
		// not made visible: the group shows the child's window inside its own
		child.create().start().postCreate(null).resume();
		children.put(id, child);
		states.put(child, State.RESUMED);
		current = child;
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected void dispatchResume() {
		if (current == null || states.get(current) == State.RESUMED)
			return;
		if (states.get(current) == State.STOPPED)
			current.restart().start();
		current.resume();
		states.put(current, State.RESUMED);
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		pause(current);
	}

	@Implementation
	protected void dispatchStop() {
		pause(current);
		if (current != null && states.get(current) == State.PAUSED) {
			current.stop();
			states.put(current, State.STOPPED);
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> child : children.values())
			destroy(child);
		children.clear();
		current = null;
	}

	private void pause(ActivityController<? extends Activity> child) {
		if (child != null && states.get(child) == State.RESUMED) {
			child.pause();
			states.put(child, State.PAUSED);
		}
	}

	private void destroy(ActivityController<? extends Activity> child) {
		pause(child);
		if (states.get(child) == State.PAUSED)
			child.stop();
		child.destroy();
		states.remove(child);
		if (child == current)
			current = null;
	}
}
