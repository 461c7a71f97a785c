/*
 * Lets the user pick a card picture from a thumbnail gallery, draw or write a greeting over it
 * with the finger, and share the result as a JPEG. Selecting a gallery item loads the full picture
 * into the background ImageView and creates a transparent overlay bitmap whose Canvas receives
 * every stroke from onTouch. The options menu opens a dialog whose buttons set the text to write,
 * switch to eraser mode, clear the overlay or open a color picker; these change the shared fields
 * msg, isEraserOn and the Paint objects that onTouch reads. Sharing first stacks the background
 * and overlay into one image, stores it in the media store and then sends its Uri through a
 * chooser. Banner, interstitial and analytics calls run alongside at creation, resume, share and
 * back press.
 */
package com.melritor.android.greetings.valentines;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melritor.android.greetings.valentines.MyColorPicker.OnColorChangedListener;
import com.cojwbklq.nztqmhno88897.AdCallbackListener.AdType;
import com.cojwbklq.nztqmhno88897.AdCallbackListener.MraidCallbackListener;
import com.cojwbklq.nztqmhno88897.AirPlay;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ValentinesActivity extends Activity implements
		OnItemSelectedListener, OnTouchListener, OnColorChangedListener,MraidCallbackListener {

	static final boolean DEBUG = true;
	static final String LOGTAG = ValentinesActivity.class.getSimpleName();
	private Gallery g;
	private View overlay;
	private Context context;
	private Bitmap bm;
	private Display currentDisplay;
	/**
	 * Display width and height in pixels, read once in onCreate; every bitmap size and text size
	 * below is derived from them.
	 */
	private float dw, dh;
	/**
	 * bitmap is the transparent overlay that holds the drawing, and alteredBitmap is the
	 * background card picture shown under it.
	 */
	private Bitmap bitmap, alteredBitmap;
	private Canvas canvas;
	private Paint mPaint, linePaint, eraser;
	private float mX = 0, mY = 0;
	private CornerPathEffect mCorner;
	private MaskFilter mEmboss;
	private View view;
	private TextView mToastText;
	/**
	 * Current finger path; reset on each down and up, and extended with lineTo only in text and
	 * eraser modes.
	 */
	Path p;
	float downx, upx, downy, upy;
	/**
	 * Greeting text written along the finger path; null or empty means plain doodling with
	 * linePaint.
	 */
	String msg;
	private EditText greetings;
	private ImageView imageview;
	/**
	 * Last text placed on the clipboard, compared later to decide whether to show the clipboard
	 * hint.
	 */
	private String lastmsg;
	private ClipboardManager ClipMan;
	private AirPlay airPlay;

	private AdView adView;
	private static String MY_AD_UNIT_ID;
	static GoogleAnalyticsTracker tracker ;
	private RelativeLayout mRelativeLayout;
	private String fileName;
	private Uri imageFileUri;
	/**
	 * Gallery position of the chosen card, sent as the event value when sharing.
	 */
	private int cardPosition;
	/**
	 * True while the finger erases instead of drawing; every control that picks text or a color
	 * turns it off.
	 */
	private AtomicBoolean isEraserOn = new AtomicBoolean();
	/**
	 * Minimum pixel change in x or y since the previous move event before a text or line segment
	 * is drawn.
	 */
	private static final float TOUCH_TOLERANCE = 2f;

	/**
	 * Thumbnails for the gallery; the entry at each index must match the full picture at the same
	 * index in mImageIds, because onItemSelected uses the gallery position to index that array.
	 */
	private Integer[] mThumbIds = { R.drawable.thumb_vday_00,
			R.drawable.thumb_vday_01, R.drawable.thumb_vday_02,
			R.drawable.thumb_vday_03, R.drawable.thumb_vday_04,
			R.drawable.thumb_vday_05, R.drawable.thumb_vday_06,
			R.drawable.thumb_vday_07, R.drawable.thumb_vday_08,
			R.drawable.thumb_vday_09, R.drawable.thumb_vday_10,
			R.drawable.thumb_vday_11, R.drawable.thumb_vday_12,
			R.drawable.thumb_vday_13, R.drawable.thumb_vday_14,
			R.drawable.thumb_vday_15, R.drawable.thumb_vday_16,
			R.drawable.thumb_vday_17, R.drawable.thumb_vday_33,
			R.drawable.thumb_vday_18, R.drawable.thumb_vday_19,
			R.drawable.thumb_vday_20, R.drawable.thumb_vday_21,
			R.drawable.thumb_vday_22, R.drawable.thumb_vday_23,
			R.drawable.thumb_vday_24, R.drawable.thumb_vday_25,
			R.drawable.thumb_vday_26, R.drawable.thumb_vday_27,
			R.drawable.thumb_vday_28, R.drawable.thumb_vday_29,
			R.drawable.thumb_vday_30, R.drawable.thumb_vday_31,
			R.drawable.thumb_vday_32};

	/**
	 * Full-size pictures in the same order as mThumbIds, so both arrays must keep the same length
	 * (34 entries) and order.
	 */
	private Integer[] mImageIds = {

	R.drawable.vday_00, R.drawable.vday_01, R.drawable.vday_02,
			R.drawable.vday_03, R.drawable.vday_04, R.drawable.vday_05,
			R.drawable.vday_06, R.drawable.vday_07, R.drawable.vday_08,
			R.drawable.vday_09, R.drawable.vday_10, R.drawable.vday_11,
			R.drawable.vday_12, R.drawable.vday_13, R.drawable.vday_14,
			R.drawable.vday_15, R.drawable.vday_16, R.drawable.vday_17,
			R.drawable.vday_33, R.drawable.vday_18, R.drawable.vday_19,
			R.drawable.vday_20, R.drawable.vday_21, R.drawable.vday_22,
			R.drawable.vday_23, R.drawable.vday_24, R.drawable.vday_25,
			R.drawable.vday_26, R.drawable.vday_27, R.drawable.vday_28,
			R.drawable.vday_29, R.drawable.vday_30, R.drawable.vday_31,
			R.drawable.vday_32};

	private Context mContext;
	private Dialog greetingDialog;
	private AtomicBoolean dialogIsVisible = new AtomicBoolean();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, since Android only accepts window features before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		currentDisplay = getWindowManager().getDefaultDisplay();
		dw = currentDisplay.getWidth();
		dh = currentDisplay.getHeight();
		
		setContentView(R.layout.image_switcher);

		// This inflated view is reused by every Toast in the activity; callers change the text of
		// mToastText and then attach the same view to a new Toast.
		view = getLayoutInflater().inflate(R.layout.exit_toastview, null);

		g = (Gallery) findViewById(R.id.gallery);
		context = this;
		
		MY_AD_UNIT_ID = getString(R.string.adUnitId);
		adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

		// let's look up a handle to our RelativeLayout which we will use later
		RelativeLayout.LayoutParams adsParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.framelayout1);

		if (DEBUG)
			Log.d(LOGTAG, "adView is " + adView.toString());

		// Pins the banner to the bottom of the root layout, under the card area that is sized dh -
		// 100 tall.
		adsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mRelativeLayout.addView(adView, adsParams);

		adView.loadAd(new AdRequest());
		if(airPlay==null) {
			airPlay = new AirPlay(ValentinesActivity.this, null, true);
		}
		
		com.cojwbklq.nztqmhno88897.AdView aView = (com.cojwbklq.nztqmhno88897.AdView)findViewById(R.id.myAdView);

		new com.cojwbklq.nztqmhno88897.AdView(this,"inappad", "interstitial", false, false, "left_to_right");
		
		// Routes the ad callbacks to the empty listener methods near the end of the class.
		aView.setAdListener(ValentinesActivity.this);
		imageview = (ImageView) findViewById(R.id.ImageView);
		imageview.setOnTouchListener(this);
		greetings = (EditText) findViewById(R.id.GreetingEditText);
		p = new Path();
		// Runs after g and the views are looked up, because init sets the gallery adapter and
		// builds the paints onTouch uses.
		init();

		mToastText = (TextView) view.findViewById(R.id.mytext);
		mToastText.setText(R.string.toast_begin);
		Toast t = new Toast(this);
		t.setView(view);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	
		tracker= GoogleAnalyticsTracker.getInstance();
		tracker.start(getString(R.string.trackingId), this);
		tracker.setDebug(true);
	}

	private void init() {

		
		
		g.setAdapter(new ImageAdapter(this));
		g.setOnItemSelectedListener(this);
		// Gallery is at least 10 percent of the display height, for example 80 px on an 800 px
		// tall screen.
		g.setMinimumHeight(Math.max(Math.round(dh * 10f / 100f), g.getHeight()));
		// One emboss filter is shared by the text, line and eraser paints.
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mCorner = new CornerPathEffect(10);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setStrokeWidth(7);
		linePaint.setColor(Color.RED);
		linePaint.setMaskFilter(mEmboss);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		// Text size is a tenth of the shorter display side, for example 480 x 800 gives 48 px.
		int textsize = Math.round(((dw < dh) ? dw : dh)) / 10;
		if (DEBUG)
			Log.d(LOGTAG, "textsize is  " + textsize + "and dw is " + dw);
		linePaint.setTextSize(textsize);
		linePaint.setTypeface(Typeface.DEFAULT_BOLD);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		mPaint.setTextScaleX(1f);
		mPaint.setStrokeWidth(5f);
		mPaint.setMaskFilter(mEmboss);
		mPaint.setTextSize(textsize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setPathEffect(mCorner);

		// The eraser gets its STROKE style and white color on the first move event and is rebuilt
		// after each erasing gesture.
		eraser = new Paint();
		eraser.setAntiAlias(true);
		eraser.setDither(true);
		eraser.setStrokeWidth(20);
		eraser.setMaskFilter(mEmboss);
		eraser.setStrokeJoin(Paint.Join.ROUND);
		eraser.setStrokeCap(Paint.Cap.ROUND);

		isEraserOn.set(false);

	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		tracker.start(getString(R.string.trackingId), 20, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.trackPageView("/" + getLocalClassName());
	}

	@Override
	public void colorChanged(int color) {

		mPaint.setColor(color);
		linePaint.setColor(color);

	}

	/**
	 * Decodes the full picture for the chosen gallery position and builds a fresh, empty overlay,
	 * so changing card discards any drawing.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {

		InputStream is = imageview.getContext().getResources()
				.openRawResource(mImageIds[position]);

		cardPosition = position;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;

		int hightRatio = (int) Math.ceil(opts.outHeight / dh);
		int widthRatio = (int) Math.ceil(opts.outWidth / dw);

		Log.v("HEIGHTRATIO", "" + hightRatio);
		Log.v("WIDTHRATIO", "" + widthRatio);

		if (DEBUG) {
			Log.d("Thankyou", "the hightRatio is " + hightRatio);
			Log.d("Thankyou", "the widthratio is " + widthRatio);
		}

		bm = BitmapFactory.decodeStream(is, null, opts);
		try {
			is.close();
		} catch (IOException e) {
		}
		
		// If the display and the picture differ in orientation, the picture keeps its own size and
		// the user is told to rotate; otherwise it is stretched to dw by dh - 100.
		if (currentDisplay.getWidth() > currentDisplay.getHeight()
				&& bm.getWidth() < bm.getHeight()) {
			alteredBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth(),
					bm.getHeight(), false);
			mToastText.setText(R.string.toast_flip_portrait);
			Toast t = new Toast(this);
			t.setGravity(Gravity.CENTER,0,0);
			t.setView(view);
			t.show();

		} 
		else if (currentDisplay.getWidth() < currentDisplay.getHeight()
				&& bm.getWidth() > bm.getHeight()) {
			alteredBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth(),
					bm.getHeight(), false);
			mToastText.setText(R.string.toast_flip_landscape);
			Toast t = new Toast(this);
			t.setGravity(Gravity.CENTER,0,0);
			t.setView(view);
			t.show();
		}
		
		else
			alteredBitmap = Bitmap.createScaledBitmap(bm, Math.round(dw),
					Math.round(dh) - 100, false);

		// New transparent ARGB overlay of the same dw by dh - 100 size, for example 480 x 700 on a
		// 480 x 800 display.
		bitmap = Bitmap.createBitmap(Math.round(dw), Math.round(dh) - 100,
				Bitmap.Config.ARGB_8888);

		overlay = findViewById(R.id.overlay);
		((ImageView) overlay).setImageBitmap(bitmap);
		overlay.setBackgroundColor(Color.TRANSPARENT);
		// All drawing in onTouch goes to this Canvas, so it must be rebuilt whenever bitmap is
		// replaced.
		canvas = new Canvas(bitmap);
		imageview.setImageBitmap(alteredBitmap);
		overlay.setOnTouchListener(this);
		imageview.setBackgroundColor(Color.DKGRAY);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Turns finger gestures into marks on the overlay canvas, in one of three modes: erasing when
	 * isEraserOn is set, writing msg along the path when msg is non-empty, and drawing line
	 * segments otherwise. Returning true keeps the following move and up events coming to this
	 * listener.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {

		case MotionEvent.ACTION_DOWN:

			// Starts a new path at the touch point; mX and mY track the previous point for line
			// segments and the tolerance check.
			p.reset();
			p.moveTo(x, y);
			mX = x;
			mY = y;
			break;

		case MotionEvent.ACTION_UP: {

			// While moving, the eraser path was painted white; on lift the whole path is drawn
			// again with CLEAR at width 22, so the pixels under it become transparent and the
			// background shows through.
			if (isEraserOn.get()) {
				eraser.setStrokeWidth(22);
				eraser.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
				canvas.drawPath(p, eraser);

				// Create new Paint for next time
				eraser = null;
				eraser = new Paint();
				eraser.setAntiAlias(true);
				eraser.setDither(true);
				eraser.setStrokeWidth(20);
				eraser.setMaskFilter(mEmboss);
				eraser.setStrokeJoin(Paint.Join.ROUND);
				eraser.setStrokeCap(Paint.Cap.ROUND);
				eraser.setColor(Color.WHITE);

			}

			else 
				if(p.isEmpty()) {
				p.lineTo(mX, mY);
				canvas.drawLine(mX, mY, x, y, linePaint);
			}
				else
				canvas.drawTextOnPath(" ", p, 0, 0, mPaint);
				
			// Clearing msg means the written text is placed once, and the next gesture doodles
			// unless a new greeting is set in the dialog.
			msg = "";
			overlay.invalidate();
			p.reset();
		}

			break;

		case MotionEvent.ACTION_MOVE: {

			// Distances from the previous move event; in eraser mode every move extends and
			// redraws the path regardless of these.
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (isEraserOn.get()) {
				eraser.setColor(Color.WHITE);
				eraser.setStyle(Style.STROKE);
				p.lineTo(x, y);
				canvas.drawPath(p, eraser);
			} else if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
				if (msg != null && msg.length() > 0) {

					mX = x;
					mY = y;
					p.lineTo(mX, mY);
					// The whole message is redrawn along the path grown so far, so the text
					// follows the finger as the path lengthens.
					canvas.drawTextOnPath(msg, p, 0, 0, mPaint);
					// Runs on every qualifying move, so the clipboard always holds the current
					// message.
					copyToClipBoard();

				}

				else {
					canvas.drawLine(mX, mY, x, y, linePaint);
				}
			overlay.invalidate();
			// mX and mY advance on every move event, so the tolerance is measured from the last
			// event rather than from the last drawn point.
			mX = x;
			mY = y;

		}

			break;
		}

		return true;
	}

	/**
	 * Puts msg on the system clipboard and records it in lastmsg so setGreetings can later tell
	 * that the clipboard still holds this text.
	 */
	private void copyToClipBoard() {

		// copy text message to clip board so that user can paste it in the
		// share
		ClipMan = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipMan.setText(msg);
		lastmsg = msg;
	}

	/**
	 * Supplies one framed thumbnail view per entry of mThumbIds; item and id are both the position
	 * itself.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {

			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView is made for each call; convertView is not reused.
			ImageView i = new ImageView(mContext);

			i.setImageResource(mThumbIds[position]);
			i.setAdjustViewBounds(true);
			// Thumbnail height is 12 percent of the display height, for example 96 px on an 800 px
			// screen, or the gallery height if that is larger.
			i.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT, Math.max(Math.round(currentDisplay.getHeight()
							* 12 / 100), g.getHeight())));
			i.setScaleType(ImageView.ScaleType.FIT_XY);
            i.setPadding(5, 5, 5, 5);

            i.setBackgroundResource(R.drawable.picture_frame_gold);

			return i;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);

		return true;
	}

	/**
	 * Handles the two menu entries; all other items fall through to the default handling, whose
	 * result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.id_menu_add_greetings:
			
			setGreetings();
			break;

		case R.id.id_menu_send_to:
			shareImage();

			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * Builds a new greeting dialog on every call and points the greetings field at the dialog's
	 * EditText, so the done button reads the text typed there.
	 */
	private void setGreetings() {
		

		greetingDialog = new Dialog(ValentinesActivity.this);
		greetingDialog.setContentView(R.layout.greeting_input);
		greetingDialog.setCancelable(true);
		greetings = (EditText) (greetingDialog.findViewById(R.id.GreetingEditText));

		Button button_pick_color = (Button) greetingDialog.
				findViewById(R.id.Button_pick_color);
		button_pick_color.setOnClickListener(setColorListener);

		Button button_done = (Button) greetingDialog.findViewById(R.id.Button_done);
		button_done.setOnClickListener(setGreetingButtonListener);

		Button button_eraser = (Button) greetingDialog.findViewById(R.id.Button_eraser);
		button_eraser.setOnClickListener(setEraserButtonListener);

		Button button_clear = (Button) greetingDialog.findViewById(R.id.Button_clear);
		button_clear.setOnClickListener(setClearButtonListener);

		greetingDialog.show();

		// Shows the clipboard hint only when the clipboard still holds the last text written on
		// the card.
		if (ClipMan != null && ClipMan.getText() != null && ClipMan.getText().length() > 0 && ClipMan.getText().toString().equals(lastmsg)) {
			mToastText.setText(R.string.toast_clipboard);
			Toast clip = new Toast(ValentinesActivity.this);
			clip.setGravity(Gravity.CENTER,0,0);
			clip.setView(view);
			clip.show();
		}
	}

	/**
	 * Switches to eraser mode: clears msg so moves are not taken as text, closes the dialog and
	 * shows the eraser hint for a long duration.
	 */
	private View.OnClickListener setEraserButtonListener = new OnClickListener() {

		public void onClick(View arg0) {
			
            tracker.trackEvent("Chistmas_UI_interaction", // Category
                    "Eraseing", // Action
                    "Eraser", // Label
                    0); // Value

			if (DEBUG) {
				// An anonymous class made inside onClick reports onClick as its enclosing method,
				// so the log shows the handler name.
				Log.d(LOGTAG, new Object() {
				}.getClass().getEnclosingMethod().getName());

			}

			isEraserOn.set(true);
			dialogIsVisible.set(false);

			if (greetingDialog.isShowing()) {
				greetingDialog.dismiss();
				greetingDialog = null;

			}
			msg = "";

			mToastText.setText(R.string.toast_eraser_prompt);
			Toast t = new Toast(ValentinesActivity.this);
			t.setView(view);
			t.setDuration(Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER,0,0);
			t.show();

		}
	};

	/**
	 * Accepts the typed greeting; empty input keeps the previous msg, so the hint then depends on
	 * whether a greeting is already set.
	 */
	private View.OnClickListener setGreetingButtonListener = new OnClickListener() {

		public void onClick(View v) {

			if (greetings.getText().length() > 0) {
				msg = greetings.getText().toString();
				isEraserOn.set(false);
			}

			// Dismiss the Dialog
			if (greetingDialog.isShowing()) {
				greetingDialog.dismiss();
				greetingDialog = null;
			}

			if ((msg == null) || msg.length() == 0) {
				if (!isEraserOn.get()) {
					mToastText.setText(R.string.toast_doodle);
					Toast t = new Toast(ValentinesActivity.this);
					t.setView(view);
					t.setGravity(Gravity.CENTER,0,0);
					t.show();
				}
			} else {
				mToastText.setText(R.string.toast_swipe_screen);
				Toast t = new Toast(ValentinesActivity.this);
				t.setView(view);
				t.setGravity(Gravity.CENTER,0,0);
				t.show();

			}
		}
	};

	/**
	 * Rebuilds the background from bm by the same orientation rule as onItemSelected and replaces
	 * the overlay and its canvas, which drops all drawing and clears msg; the eraser mode is left
	 * as it was.
	 */
	private View.OnClickListener setClearButtonListener = new OnClickListener() {

		public void onClick(View v) {
			
			if (currentDisplay.getWidth() > currentDisplay.getHeight()
					&& bm.getWidth() < bm.getHeight()) {
				alteredBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth(),
						bm.getHeight(), false);
				mToastText.setText(R.string.toast_flip_portrait);
				Toast t = new Toast(ValentinesActivity.this);
				t.setView(view);
				t.show();

			} else if (currentDisplay.getWidth() < currentDisplay.getHeight()
					&& bm.getWidth() > bm.getHeight()) {
				alteredBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth(),
						bm.getHeight(), false);
				mToastText.setText(R.string.toast_flip_landscape);
				Toast t = new Toast(ValentinesActivity.this);
				t.setGravity(Gravity.CENTER,0,0);
				t.setView(view);
				t.show();
			} else
				alteredBitmap = Bitmap.createScaledBitmap(bm, Math.round(dw),
						Math.round(dh) - 100, false);

			bitmap = Bitmap.createBitmap(Math.round(dw), Math.round(dh) - 100,
					Bitmap.Config.ARGB_8888);

			((ImageView) overlay).setImageBitmap(bitmap);
			overlay.setBackgroundColor(Color.TRANSPARENT);
			canvas = new Canvas(bitmap);
			imageview.setImageBitmap(alteredBitmap);
			
			
			if (greetingDialog.isShowing()) {
				greetingDialog.dismiss();
				greetingDialog = null;

			}
			msg = "";
		}
	};

	private View.OnClickListener setColorListener = new OnClickListener() {

		public void onClick(View v) {
			callforcolorpicker();

		}
	};

	/**
	 * Opens the picker with the current text color as its start value and leaves eraser mode, so
	 * the chosen color is used for drawing.
	 */
	private void callforcolorpicker() {
		MyColorPicker cpicker = new MyColorPicker(ValentinesActivity.this,
				ValentinesActivity.this, mPaint.getColor()); 
		cpicker.show();
		isEraserOn.set(false);

	}

	/**
	 * Saves the composed card first so imageFileUri points at it, then sends that Uri as the
	 * stream with promotional text through a chooser.
	 */
	private void shareImage() {

        // Google Analytics: track the user who picked the card for
        // sending/sharing 
        tracker.trackEvent("charistmas_card_quality", // Category
                "share", // Action
                "which_card", // Label 
                cardPosition); // Value number

		saveImage();
		Intent picMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
		picMessageIntent.setType("image/*");

		// Four newlines are put before the text, keeping it below any space the receiving app
		// leaves for the image.
		int count = 4;
		String lines = "";
		while (count > 0) {
			lines += "\n";
			count--;
		}

		picMessageIntent.putExtra(android.content.Intent.EXTRA_STREAM,
				imageFileUri);

		String message = "Free Thankyou greeting cards app: https://market.android.com/details?id=com.ew.android.graphics\n"
				+ "and Free Valentines app at https://market.android.com/details?id=com.melritor.android.greetings.valentines";
		picMessageIntent.putExtra(android.content.Intent.EXTRA_TEXT, lines
				+ message);

		// The same text is also given under the sms_body key for messaging apps.
		picMessageIntent.putExtra("sms_body", lines + message);

		startActivity(Intent.createChooser(picMessageIntent,
				"Send your card using:"));

	}

	/**
	 * Stacks the background and the overlay into one JPEG in the media store and stores its Uri in
	 * imageFileUri. Nothing is written until a card has been chosen, so imageFileUri keeps its
	 * previous value, possibly null.
	 */
	private void saveImage() {
		Bitmap b;
		mRelativeLayout.getDrawingCache();
		if (alteredBitmap != null) {
			// The name is "e" plus the current time in milliseconds, so each save creates a new
			// entry.
			fileName = "e" + System.currentTimeMillis() + ".jpg";

			Resources r = getResources();
			Drawable[] layers = new Drawable[2];
			layers[0] = new BitmapDrawable(r, alteredBitmap);
			layers[1] = new BitmapDrawable(r, bitmap);

			LayerDrawable layerDrawable = new LayerDrawable(layers);

			// write file to external storage
			ContentValues contentValues = new ContentValues(4);

			contentValues
					.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
			contentValues.put(MediaStore.Images.ImageColumns.TITLE, fileName);
			contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED,
					System.currentTimeMillis() / 1000);
			contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE,
					"image/jpeg");

			// The saved image is dw by dh - 140, for example 480 x 660, and both layers are
			// stretched to that size.
			b = Bitmap.createBitmap(Math.round(dw), Math.round(dh) - 140,
					Bitmap.Config.ARGB_8888);

			layerDrawable.setBounds(0, 0, Math.round(dw), Math.round(dh) - 140);
			Canvas canvas = new Canvas(b);

			layerDrawable.draw(canvas);

			imageFileUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					contentValues);
			try {
				OutputStream imageFileOS = getContentResolver().openOutputStream(imageFileUri);
				// JPEG at quality 90; the overlay's transparent areas show the background layer
				// drawn beneath it.
				b.compress(Bitmap.CompressFormat.JPEG, 90, imageFileOS);
				imageFileOS.flush();
				imageFileOS.close();

			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				Toast message = Toast.makeText(ValentinesActivity.this,
						"Error in IO", Toast.LENGTH_SHORT);
				message.setGravity(Gravity.CENTER, message.getXOffset() / 2,
						message.getYOffset() / 2);

				message.show();
			}


		}

	}

	/**
	 * Callbacks from the ad view registered in onCreate; each one is empty, so ad events leave the
	 * card, drawing and dialog state untouched.
	 */
	@Override
	public void noAdAvailableListener() {
		
	}

	@Override
	public void onAdClickListener() {
		
	}

	@Override
	public void onAdExpandedListner() {
		
	}

	@Override
	public void onAdLoadedListener() {
		
	}

	@Override
	public void onAdLoadingListener() {
		
	}

	@Override
	public void onCloseListener() {
		
	}

	@Override
	public void onErrorListener(String arg0) {
		
	}
	
	/**
	 * Asks the ad object to show a cached interstitial before the default back action finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (airPlay != null) {
			airPlay.showCachedAd(ValentinesActivity.this, AdType.interstitial);
		}
		super.onBackPressed();
	}
}
