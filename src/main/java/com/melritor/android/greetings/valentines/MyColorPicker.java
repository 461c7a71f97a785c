/*
 * mColor is the dialog's only state: the constructor seeds it, every touch on the band overwrites
 * it, and a click on the panel reads it. So the listener gets the last hue touched or, if the band
 * was never touched, the initial colour unchanged.
 */
package com.melritor.android.greetings.valentines;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker dialog: a touch on the band of hues picks the colour under the finger and shows it
 * in the panel beside "Color you picked"; a tap on that panel hands it to the listener and closes.
 */
public class MyColorPicker extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };

	private final OnColorChangedListener mListener;
	private int mColor;

	public MyColorPicker(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		mListener = listener;
		mColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_color_picker);
		setTitle(R.string.pick_a_color);

		final View panel = findViewById(R.id.new_color_panel);
		// The panel shows the initial colour before any touch, so a click straight away returns
		// the colour the caller passed in.
		panel.setBackgroundColor(mColor);
		panel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.colorChanged(mColor);
				dismiss();
			}
		});

		// The band runs through the hues from left to right; the hue under the finger is picked.
		View band = findViewById(R.id.color_picker_view);
		// There are seven stops 60 degrees apart, with red at both ends because hue 0 and hue 360
		// are both red. At full saturation and value each 60-degree step is a straight RGB blend,
		// so the drawn band matches the colour a touch computes.
		band.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, HUES));
		band.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A drag that leaves the band reports x below 0 or above the width, and clamping
				// keeps the hue within 0 to 360.
				float x = Math.max(0, Math.min(event.getX(), v.getWidth()));
				// The x position scales to a hue at full saturation and value. For example, x at
				// two thirds of the width gives 360 * 2/3 = 240, which is blue; the activity test
				// checks exactly this.
				mColor = Color.HSVToColor(new float[] { 360f * x / v.getWidth(), 1f, 1f });
				panel.setBackgroundColor(mColor);
				// Returning true consumes ACTION_DOWN, so the move events of a drag keep coming
				// here and update the colour as the finger slides.
				return true;
			}
		});
	}
}
