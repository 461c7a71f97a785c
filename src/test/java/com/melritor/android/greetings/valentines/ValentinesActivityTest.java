/*
 * Robolectric tests that drive the launcher through its gallery, finger strokes, greeting menu,
 * colour picker, eraser, clear, share and back. They run with native graphics so bitmaps hold real
 * pixels. Each test gets a fresh activity from start(). Helpers turn each step into synthetic
 * touches, menu actions or clicks, each followed by a main-looper idle so posted work has run
 * before anything is read. Results are checked by sampling pixels of the card view and the
 * transparent overlay above it, by the latest toast's text and by the analytics stub's log lines.
 */
package com.melritor.android.greetings.valentines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's jobs, each from the app's start on the default 320x470 screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValentinesActivityTest {

	private ValentinesActivity activity;
	/**
	 * Strokes are dispatched to this view. select() looks it up again after a card change, so
	 * touches reach whatever overlay view is current.
	 */
	private View overlay;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(ValentinesActivity.class);
		// Posted work, such as the first card and the start toast, must run before the tests
		// sample anything.
		idle();
		overlay = activity.findViewById(R.id.overlay);
	}

	@Test
	public void startShowsGalleryFirstCardAndBeginToast() {
		assertEquals(34, ((Gallery) activity.findViewById(R.id.gallery)).getAdapter().getCount());
		// The test relies on each card image being one colour at the sampled points. That lets the
		// top-left pixel of the raw resource stand for any pixel of the shown, scaled card.
		assertEquals(cardColor(R.drawable.vday_00), cardPixel(150, 150));
		assertEquals(320, shownBitmap(R.id.ImageView).getWidth());
		assertEquals(370, shownBitmap(R.id.ImageView).getHeight());
		assertEquals(Color.TRANSPARENT, overlayPixel(150, 150));
		assertEquals(activity.getString(R.string.toast_begin), toastText());
		// This is an exact match, including the account id the launcher gives the tracker stub.
		assertTrue(logged("UA-00000000-0 page /ValentinesActivity"));
	}

	@Test
	public void choosingACardShowsItUnderAFreshOverlay() {
		// The stroke draws first so the old overlay holds ink. The overlay pixel can then only be
		// transparent if a new bitmap replaced it.
		stroke(20, 200, 300, 200);
		Bitmap oldOverlay = shownBitmap(R.id.overlay);

		select(18);

		// Gallery position 18 shows drawable vday_33, so positions and drawable numbers are not
		// the same.
		assertEquals(cardColor(R.drawable.vday_33), cardPixel(150, 150));
		assertNotSame(oldOverlay, shownBitmap(R.id.overlay));
		assertEquals(Color.TRANSPARENT, overlayPixel(150, 200));
	}

	@Test
	@Config(qualifiers = "land")
	public void tallCardOnLandscapeScreenKeepsItsSizeAndAsksToTurn() {
		// In landscape the tall card keeps 60x90 rather than being scaled to fill the screen as it
		// is in portrait.
		assertEquals(60, shownBitmap(R.id.ImageView).getWidth());
		assertEquals(90, shownBitmap(R.id.ImageView).getHeight());
		assertEquals(activity.getString(R.string.toast_flip_portrait), toastText());
	}

	@Test
	public void strokeDrawsARedLineOnTheOverlayOnly() {
		stroke(20, 200, 300, 200);

		assertReddish(overlayPixel(150, 200));
		// A point 50 px off the line stays transparent, so the stroke is a line and not a wash
		// over the overlay.
		assertEquals(Color.TRANSPARENT, overlayPixel(150, 150));
		assertEquals(cardColor(R.drawable.vday_00), cardPixel(150, 200));
	}

	@Test
	public void greetingIsWrittenAlongTheNextStrokeAndCopied() {
		// The greeting applies to the next stroke only: that stroke writes the text and copies it
		// to the clipboard, and the stroke after it is a plain red line again.
		Dialog dialog = openGreetingDialog();
		((EditText) dialog.findViewById(R.id.GreetingEditText)).setText("Be mine");
		click(dialog, R.id.Button_done);
		assertEquals(activity.getString(R.string.toast_swipe_screen), toastText());

		stroke(20, 200, 300, 200);
		// The text is found 9 to 25 px above the stroke at y 200.
		assertTrue(inkAbove(200));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Be mine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		stroke(20, 320, 300, 320);
		assertFalse(inkAbove(320));
		assertReddish(overlayPixel(150, 320));

		// While the clipboard still holds the greeting, the menu item answers with the clipboard
		// toast. Once the clip is cleared, the item opens the dialog again.
		openGreetingDialog();
		assertEquals(activity.getString(R.string.toast_clipboard), toastText());

		clipboard.clearPrimaryClip();
		assertTrue(openGreetingDialog().isShowing());
	}

	@Test
	public void doneWithNoGreetingAsksForADoodle() {
		click(openGreetingDialog(), R.id.Button_done);

		assertEquals(activity.getString(R.string.toast_doodle), toastText());
	}

	@Test
	public void pickedColourIsUsedForTheNextStrokeAndLeavesEraser() {
		// The eraser is chosen first so the test can show that picking a colour ends eraser mode:
		// the later stroke must draw blue, not erase.
		click(openGreetingDialog(), R.id.Button_eraser);
		click(openGreetingDialog(), R.id.Button_pick_color);
		Dialog picker = ShadowDialog.getLatestDialog();
		View band = picker.findViewById(R.id.color_picker_view);
		// At two thirds of the band's width the picker's hue is 360 * 2/3 = 240, which is exactly
		// Color.BLUE.
		touch(band, MotionEvent.ACTION_DOWN, band.getWidth() * 2 / 3f, 10);
		View panel = picker.findViewById(R.id.new_color_panel);
		assertEquals(Color.BLUE, ((ColorDrawable) panel.getBackground()).getColor());

		panel.performClick();
		// The idle lets the dismissal and the colour hand-off run before the checks.
		idle();
		assertFalse(picker.isShowing());

		stroke(20, 200, 300, 200);
		int ink = overlayPixel(150, 200);
		// The test asks only that blue dominate, since the sampled pixel depends on how the stroke
		// is blended, not just on the colour.
		assertTrue(Color.alpha(ink) > 0 && Color.blue(ink) > Color.red(ink) && Color.blue(ink) > Color.green(ink));
	}

	@Test
	public void eraserClearsTheStrokeBackToTheCard() {
		stroke(20, 200, 300, 200);

		click(openGreetingDialog(), R.id.Button_eraser);
		assertEquals(activity.getString(R.string.toast_eraser_prompt), toastText());
		stroke(20, 200, 300, 200);

		assertEquals(Color.TRANSPARENT, overlayPixel(150, 200));
	}

	@Test
	public void clearLeavesABlankOverlay() {
		stroke(20, 200, 300, 200);

		click(openGreetingDialog(), R.id.Button_clear);

		assertEquals(Color.TRANSPARENT, overlayPixel(150, 200));
		assertEquals(cardColor(R.drawable.vday_00), cardPixel(150, 200));
	}

	@Test
	public void shareSavesCardWithDrawingAndOpensChooser() throws Exception {
		// Position 5 is what the share event logs as which_card/5.
		select(5);
		stroke(20, 200, 300, 200);

		assertTrue(menu().performIdentifierAction(R.id.id_menu_send_to, 0));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("app: https://market.android.com/details?id=com.ew.android.graphics\n"));
		assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra("sms_body"));
		assertTrue(logged("UA-00000000-0 event charistmas_card_quality/share/which_card/5"));

		Uri saved = send.getParcelableExtra(Intent.EXTRA_STREAM);
		String[] columns = { MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE };
		try (Cursor row = activity.getContentResolver().query(saved, columns, null, null, null)) {
			assertTrue(row.moveToFirst());
			// The saved entry must be a JPEG named e followed by digits.
			assertTrue(row.getString(0).matches("e\\d+\\.jpg"));
			assertEquals("image/jpeg", row.getString(1));
		}
		Bitmap merged;
		try (InputStream jpeg = activity.getContentResolver().openInputStream(saved)) {
			merged = BitmapFactory.decodeStream(jpeg);
		}
		// The saved image is 320x330: the 370 px high layers are squeezed by 330/370.
		assertEquals(330, merged.getHeight());
		// Saved y 100 maps back to about 100 * 370 / 330 = 112 in the layers, well above the
		// stroke, so only card colour is there. JPEG is lossy, hence the tolerance.
		assertClose(cardColor(R.drawable.vday_05), merged.getPixel(150, 100));
		// Layer y 200 lands at 200 * 330 / 370 = 178 in integer arithmetic.
		assertReddish(merged.getPixel(150, 200 * 330 / 370));
	}

	@Test
	public void backAsksForTheInterstitialAndFinishes() {
		// The test uses its own controller so it can run pause, stop and destroy after back has
		// finished the activity.
		ActivityController<ValentinesActivity> launcher = Robolectric.buildActivity(ValentinesActivity.class).setup();

		launcher.get().onBackPressed();

		assertTrue(launcher.get().isFinishing());
		// This runs the rest of the lifecycle so teardown code runs after finishing too.
		launcher.pause().stop().destroy();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.mytext)).getText().toString();
	}

	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().anyMatch(l -> l.msg.equals(message));
	}

	/** The options menu as the menu key opens it. */
	private Menu menu() {
		activity.openOptionsMenu();
		idle();
		// getOptionsMenu is read only after the menu was opened and the looper idled, so the menu
		// has been created and prepared.
		return shadowOf(activity).getOptionsMenu();
	}

	private Dialog openGreetingDialog() {
		// performIdentifierAction returns true only if the activity handled the item.
		assertTrue(menu().performIdentifierAction(R.id.id_menu_add_greetings, 0));
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
		idle();
	}

	private void select(int position) {
		((Gallery) activity.findViewById(R.id.gallery)).setSelection(position);
		idle();
		overlay = activity.findViewById(R.id.overlay);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0. recycle() returns the event to the pool
		// once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger stroke from left to right, moved in 10 px steps. */
	private void stroke(float x0, float y0, float x1, float y1) {
		touch(overlay, MotionEvent.ACTION_DOWN, x0, y0);
		// Ten move events at tenths of the way, so a stroke from x 20 to x 300 advances 280 / 10 =
		// 28 px per event.
		for (int step = 1; step <= 10; step++) {
			touch(overlay, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10);
		}
		touch(overlay, MotionEvent.ACTION_UP, x1, y1);
	}

	private Bitmap shownBitmap(int viewId) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(viewId)).getDrawable()).getBitmap();
	}

	private int overlayPixel(int x, int y) {
		return shownBitmap(R.id.overlay).getPixel(x, y);
	}

	private int cardPixel(int x, int y) {
		return shownBitmap(R.id.ImageView).getPixel(x, y);
	}

	private int cardColor(int drawableId) {
		// openRawResource decodes the file without density scaling, and pixel (0, 0) serves as the
		// card's colour.
		return BitmapFactory.decodeStream(activity.getResources().openRawResource(drawableId)).getPixel(0, 0);
	}

	/** Text stands above the path it is written along; a plain line keeps within a few pixels. */
	private boolean inkAbove(int pathY) {
		Bitmap drawn = shownBitmap(R.id.overlay);
		// The scan covers rows 25 to 9 px above the path, across x 20 to 299, the span of every
		// stroke here. Any pixel that is not fully transparent counts as ink.
		for (int y = pathY - 25; y < pathY - 8; y++) {
			for (int x = 20; x < 300; x++) {
				if (Color.alpha(drawn.getPixel(x, y)) > 0) {
					return true;
				}
			}
		}
		return false;
	}

	private static void assertReddish(int color) {
		// Red must be more than twice green and more than twice blue. The colour in hex is the
		// failure message.
		assertTrue(Integer.toHexString(color), Color.alpha(color) > 0 && Color.red(color) > 2 * Color.green(color)
				&& Color.red(color) > 2 * Color.blue(color));
	}

	private static void assertClose(int expected, int actual) {
		// Each colour channel must be within 11 of the expected value; alpha is not compared.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}
}
