/* Stand-in for the in-app ad SDK's callback types (see AdView in this folder). */
package com.cojwbklq.nztqmhno88897;

public interface AdCallbackListener {

	enum AdType {
		interstitial
	}

	interface MraidCallbackListener {
		void noAdAvailableListener();

		void onAdClickListener();

		void onAdExpandedListner();

		void onAdLoadedListener();

		void onAdLoadingListener();

		void onCloseListener();

		void onErrorListener(String message);
	}
}
