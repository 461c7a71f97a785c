/*
 * Robolectric tests that start the two closing screens from explicit intents, click their views
 * and check each intent that a click starts. Each started intent is read off the shadow activity's
 * queue one at a time. One shared table of view ids and URIs drives the link checks on both
 * screens. The mail and exit buttons differ per screen: the exit page mails a fixed address and
 * goes home, while the finishing screen leaves the recipient empty and only finishes. A third test
 * checks that the manifest routes BOOT_COMPLETED to BootReceiver and that delivering it does not
 * throw.
 */
package com.melritor.android.greetings.valentines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The end screens and the boot receiver, started as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class EndScreensAndBootTest {

	/**
	 * Maps each view id to the URI its click must open. Both screens must contain all six views,
	 * or findViewById returns null and the click fails. Map.of gives no iteration order, but each
	 * click is paired at once with its own intent, so order does not matter.
	 */
	private static final Map<Integer, String> LINKS = Map.of(
			R.id.about_thankyou, "market://details?id=com.ew.android.graphics",
			R.id.thankyou_icon_exit, "market://details?id=com.ew.android.graphics",
			R.id.christmas_icon_exit, "market://details?id=com.melritor.android.greetings.christmas",
			R.id.about_xcard, "market://details?id=com.melritor.android.greetings.christmas",
			R.id.rateus, "market://details?id=com.melritor.android.greetings.valentines",
			R.id.developer_page, "https://market.android.com/developer?pub=Sample Developer");

	@Test
	public void exitPageShowsToastAndOpensLinksMailAndHome() {
		Robolectric.setupActivity(ValentinesActivity.class);
		OnExitPage page = start(OnExitPage.class);

		assertTrue(page.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// The toast is raised while the page is created, so it is already the latest toast here.
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Gravity.CENTER_VERTICAL, toast.getGravity());
		assertTrue(toast.getView().findViewById(R.id.mytext) != null);
		assertLinksOpen(page);

		page.findViewById(R.id.emailus).performClick();
		// getNextStartedActivity removes the intent it returns. Clicks and reads must therefore
		// alternate; a click left unread would shift every later check onto the wrong intent.
		Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("User suggestions for Valentines Card", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// endsWith is used because the tracker stub puts the account id it was started with ahead
		// of " event".
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream()
				.anyMatch(l -> l.msg.endsWith("event user_feedback/send/user_feedback/0")));

		page.findViewById(R.id.exit).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void finishingScreenOpensLinksAndMailAndExitCloses() {
		finishingScreen screen = start(finishingScreen.class);

		// The finishing screen keeps its title bar, unlike the exit page above.
		assertFalse(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertLinksOpen(screen);

		screen.findViewById(R.id.emailus).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("User suggestions for Valentines Card", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		screen.findViewById(R.id.exit).performClick();
		// Here exit ends the screen instead of starting the home screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bootCompletedReachesBootReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

		// This checks the manifest registration, before anything is sent.
		assertTrue(shadowOf(app).getReceiversForIntent(boot).stream().anyMatch(r -> r instanceof BootReceiver));
		app.sendBroadcast(boot);
		// Delivery is posted to the main looper. Idling runs BootReceiver.onReceive, and the test
		// fails only if that throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a screen from an intent, as Android starts a registered activity. */
	private static <T extends Activity> T start(Class<T> screen) {
		// The explicit component gives the activity a real launch intent, as Android would, rather
		// than a default one.
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
		// setup runs create, start, post-create, resume and visible, so the views and the toast
		// exist when the test reads them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void assertLinksOpen(Activity screen) {
		for (Map.Entry<Integer, String> link : LINKS.entrySet()) {
			screen.findViewById(link.getKey()).performClick();
			Intent view = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(link.getValue()), view.getData());
		}
	}
}
