/*
 * Stand-in for the in-app ad SDK's view (package name kept as the SDK has it), which no registry
 * serves: an empty View that shows no ad and opens no connection. Only the members the app calls.
 */
package com.cojwbklq.nztqmhno88897;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Context context, String zoneId, String adType, boolean testMode,
			boolean canShowMR, String animation) {
		super(context);
	}

	/**
	 * The listener is ignored here, so no callback ever fires, unlike the SDK, which reports ad
	 * events to it.
	 */
	public void setAdListener(AdCallbackListener.MraidCallbackListener listener) {
	}

	/** With no ad to show, the view takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
