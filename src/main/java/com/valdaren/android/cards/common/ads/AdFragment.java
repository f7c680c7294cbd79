/*
 * Hosts the three ad slots and forwards each ad call to the slot indexed by slotType, passing the
 * width and layout values through. Slot results come back through reportAdResult, which hands them
 * to the host activity together with the slot's network id. Personalisation is set from the
 * fragment arguments in onCreate and can change later through setTargeting.
 */
package com.valdaren.android.cards.common.ads;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class AdFragment extends Fragment {
	public interface AdFragmentListener {
		void onAdEvent(int slotType, int res, int platform);
	}

	// Indexed by slot type: 0 banner, 1 interstitial, 2 rewarded. They are made with the
	// fragment, so calls posted before it is attached already find them.
	public final AdNetworkSlot[] slots = {
			new AdNetworkSlot(this, 0),
			new AdNetworkSlot(this, 1),
			new AdNetworkSlot(this, 2)
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments must be non-null. A missing "targeting" or "gdpr" key reads as false.
		setTargeting(getArguments().getBoolean("targeting"));
	}

	public void preloadAd(int width, int slotType) {
		// A slotType outside 0 to 2 throws ArrayIndexOutOfBoundsException, here and in the other
		// forwarding methods.
		slots[slotType].preload(width);
	}

	public void layoutAd(int width, float base, float fill, float maxRatio, float minRatio,
	                     int slotType) {
		slots[slotType].layout(width, base, fill, maxRatio, minRatio);
	}

	public void showAd(int width, int slotType) {
		slots[slotType].show(width);
	}

	public void hideAd(int width, int slotType) {
		slots[slotType].hide(width);
	}

	/**
	 * width is not reported. The platform is the network id of the slot.
	 */
	public void reportAdResult(int width, int slotType, int result) {
		// The fragment must be attached to an activity that implements AdFragmentListener, or this
		// line fails.
		AdFragmentListener listener = (AdFragmentListener) getActivity();

		listener.onAdEvent(slotType, result, slots[slotType].getNetworkId());
	}

	public void setTargeting(boolean targeting) {
		// Under GDPR ads are personalised only with targeting; otherwise always
		boolean personalised = !getArguments().getBoolean("gdpr") || targeting;

		// All slots get the same flag, and it takes effect from each slot's next preload.
		for (AdNetworkSlot slot : slots) {
			slot.setPersonalised(personalised);
		}
	}
}
