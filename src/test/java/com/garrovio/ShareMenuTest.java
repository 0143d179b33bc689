package com.garrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovio.core.ATController;
import com.garrovio.core.Config;
import com.garrovio.example.ShareExampleActivity;
import com.garrovio.models.ATService;
import com.garrovio.remote.ATRemoteServices;
import com.garrovio.ui.activities.ATActivityGroup;
import com.garrovio.ui.views.ATButton;
import com.garrovio.ui.views.ATOAuthDialog;
import com.garrovio.ui.views.ATPlainAuthDialog;
import com.quareza.R;
import com.quareza.host.StandIns;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The share menu (G1-G4), opened as a program opens it: from the example's share buttons. */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	private ShareExampleActivity example;
	private ActivityController<ATActivityGroup> group;

	/** Runs the main looper until the condition holds (list fetches run on a background thread). */
	private static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Taps a share button of the example; the intent it starts, or null. */
	private Intent tap(int button) {
		if (example == null)
			example = Robolectric.buildActivity(ShareExampleActivity.class).setup().get();
		example.findViewById(button).performClick();
		return shadowOf(example).getNextStartedActivity();
	}

	private void open(Intent started) throws InterruptedException {
		group = Robolectric.buildActivity(ATActivityGroup.class, started).setup();
		until(() -> !rows().isEmpty());
	}

	/** The screen the group shows: the activity whose window is in the group's content. */
	private Activity screen() {
		View shown = ((ViewGroup) group.get().findViewById(android.R.id.content)).getChildAt(0);
		return (Activity) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).getContext();
	}

	private List<String> rows() {
		List<String> names = new ArrayList<>();
		ListView list = ((ListActivity) screen()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((ATService) list.getAdapter().getItem(i)).getName());
		return names;
	}

	private void pick(String name) {
		ListView list = ((ListActivity) screen()).getListView();
		int position = rows().indexOf(name);
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The action bar's button on that side (leftItem or rightItem). */
	private View bar(int side) {
		ViewGroup items = screen().findViewById(side);
		return items.getChildCount() == 0 ? null : items.getChildAt(0);
	}

	private int picture(View button) {
		return (Integer) ReflectionHelpers.getField(button, "mResource");
	}

	private void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills and submits the plain login dialog that is showing. */
	private void login(String user, String password) {
		View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		EditText name = (EditText) first(form, EditText.class);
		name.setText(user);
		// the form: user label and field, then password label and field
		ViewGroup fields = (ViewGroup) name.getParent();
		((EditText) fields.getChildAt(fields.indexOfChild(name) + 2)).setText(password);
		click(first(form, "Login"));
	}

	@Test
	public void g1FavouritesEditMoreAndShare() throws Exception {
		open(tap(R.id.share_link_button));
		assertEquals(List.of("Delicious", "Tumblr", "Twitter", "More"), rows());

		// edit: remove Tumblr through the long-press menu
		click(bar(R.id.rightItem));
		ListView list = ((ListActivity) screen()).getListView();
		list.showContextMenuForChild(list.getChildAt(1));
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) first(menu.getWindow().getDecorView(), ListView.class);
		items.performItemClick(items.getChildAt(0), 0, 0);
		until(() -> rows().equals(List.of("Delicious", "Twitter")));
		// while editing, a tap on a favourite does not share
		pick("Delicious");
		assertEquals(List.of("Delicious", "Twitter"), rows());

		// More while editing adds from all services
		click(bar(R.id.rightItem));
		until(() -> rows().size() == 6);
		pick("Flickr");
		until(() -> rows().equals(List.of("Delicious", "Flickr", "Twitter")));

		// back to sharing: More leads to all services, where Pinboard is picked
		click(bar(R.id.leftItem));
		assertEquals(List.of("Delicious", "Flickr", "Twitter", "More"), rows());
		pick("More");
		until(() -> rows().size() == 6);
		pick("Pinboard");
		assertEquals("Pinboard", ((TextView) screen().findViewById(R.id.textLabel)).getText().toString());
		assertEquals("https://www.quareza.example/jobs", ((TextView) screen().findViewById(R.id.shareUrl)).getText().toString());

		click(screen().findViewById(R.id.shareButton));
		login("ann", "secret");
		ATRemoteServices.Shared shared = ATRemoteServices.shared().get(ATRemoteServices.shared().size() - 1);
		assertEquals("pinboard ann Quareza jobs", shared.service + " " + shared.user + " " + shared.title);
		assertEquals("Shared to Pinboard", ShadowToast.getTextOfLatestToast());
		assertTrue(group.get().isFinishing());
		group.pause().stop().destroy();
		assertNull(ATController.getParent());
	}

	@Test
	public void g2ShareButtonsOpenTheMenuForTheirItems() throws Exception {
		Intent link = tap(R.id.share_link_button);
		assertEquals(ATActivityGroup.class.getName(), link.getComponent().getClassName());
		assertEquals("Quareza jobs https://www.quareza.example/jobs Find jobs near you and apply from your phone.",
				link.getStringExtra("sharetitle") + " " + link.getStringExtra("shareurl") + " " + link.getStringExtra("sharedesc"));
		Intent picture = tap(R.id.share_picture_button);
		assertTrue(picture.getParcelableExtra("shareimage") != null);

		// a button given no item opens nothing
		((ATButton) example.findViewById(R.id.share_link_button)).setItem(null);
		assertNull(tap(R.id.share_link_button));

		// a picture is offered only to the favourites that take pictures
		open(picture);
		assertEquals(List.of("Tumblr", "Twitter", "More"), rows());
	}

	@Test
	public void g3OAuthAndPlainLoginDialogs() throws Exception {
		// the group can open straight on the share screen for a service named by its code
		group = Robolectric.buildActivity(ATActivityGroup.class, tap(R.id.share_picture_button).putExtra("view", 2).putExtra("code", "twitter")).setup();
		click(screen().findViewById(R.id.shareButton));
		ATOAuthDialog oauth = (ATOAuthDialog) ShadowDialog.getLatestDialog();
		WebView page = (WebView) first(oauth.getWindow().getDecorView(), WebView.class);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url.startsWith("https://api.twitter.com/oauth/authorize?oauth_token="));

		// pages before the callback keep the dialog open; the callback completes the sign-in
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, url, null);
		assertTrue(oauth.isShowing());
		client.onPageStarted(page, ATRemoteServices.grant(url.substring(url.indexOf('=') + 1)), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(oauth.isShowing());
		ATRemoteServices.Shared shared = ATRemoteServices.shared().get(ATRemoteServices.shared().size() - 1);
		assertEquals("twitter On the road true", shared.service + " " + shared.title + " " + shared.image);

		// plain login: without a password Login does nothing; Cancel closes the dialog
		group = Robolectric.buildActivity(ATActivityGroup.class, tap(R.id.share_link_button).putExtra("view", 2).putExtra("code", "delicious")).setup();
		click(screen().findViewById(R.id.shareButton));
		Dialog plain = ShadowDialog.getLatestDialog();
		assertTrue(plain instanceof ATPlainAuthDialog);
		// the password field takes text as a password: the password keyboard, no suggestions
		ViewGroup form = (ViewGroup) first(plain.getWindow().getDecorView(), EditText.class).getParent();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
				((EditText) form.getChildAt(3)).getInputType());
		login("bob", "");
		assertTrue(plain.isShowing());
		click(first(plain.getWindow().getDecorView(), "Cancel"));
		assertFalse(plain.isShowing());
		assertEquals(shared, ATRemoteServices.shared().get(ATRemoteServices.shared().size() - 1));
	}

	@Test
	public void g4ActionBar() throws Exception {
		open(tap(R.id.share_link_button));
		assertEquals("Favorites", ((TextView) screen().findViewById(R.id.textLabel)).getText().toString());
		assertEquals(R.drawable.atdismissbtnstate, picture(bar(R.id.leftItem)));
		assertEquals(R.drawable.ateditbtnstate, picture(bar(R.id.rightItem)));
		click(bar(R.id.rightItem));
		assertEquals(R.drawable.atbackbtnstate, picture(bar(R.id.leftItem)));
		assertEquals(R.drawable.atmorebtnstate, picture(bar(R.id.rightItem)));
		click(bar(R.id.leftItem));
		assertEquals(R.drawable.ateditbtnstate, picture(bar(R.id.rightItem)));
		// the title goes back; from the favourites that closes the menu
		click(screen().findViewById(R.id.textLabel));
		assertTrue(group.get().isFinishing());

		// a program may turn editing off: no edit button, and dismiss closes the menu
		Config.configObject().setAddRemoveFavServices(false);
		try {
			open(tap(R.id.share_link_button));
			assertNull(bar(R.id.rightItem));
			click(bar(R.id.leftItem));
			assertTrue(group.get().isFinishing());
		} finally {
			Config.configObject().setAddRemoveFavServices(true);
		}
	}

	/** The first view in the tree that is of that class or shows that text. */
	private static View first(View view, Object what) {
		if (what instanceof Class ? ((Class<?>) what).isInstance(view)
				: view instanceof TextView && what.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), what);
				if (found != null)
					return found;
			}
		return null;
	}
}
