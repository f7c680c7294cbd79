/*
 * Manages one ad of a given slot type. preload requests it from PlaceholderAdNetwork and keeps the
 * loaded view with the width it was requested for; show adds that view over the activity's
 * content; hide removes it. Results flow back through the owning AdFragment: ready on load and,
 * for full-screen types, a reward and a close when the network reports the ad closed. layout only
 * stores banner parameters, which the next banner show uses. Without a prior layout, the banner
 * falls back to the full width on top.
 */
package com.valdaren.android.cards.common.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdaren.stub.adnetwork.PlaceholderAdNetwork;

public class AdNetworkSlot {
	// Results reported through AdFragment.reportAdResult
	public static final int RESULT_READY = 1;
	public static final int RESULT_CLOSED = 2;
	public static final int RESULT_REWARDED = 3;

	private final AdFragment fragment;
	private final int type;
	private boolean personalised;
	/**
	 * Set on load and cleared only when a full-screen ad closes. A banner's view survives hide, so
	 * it can be shown again without a new preload.
	 */
	private View ad;
	/**
	 * The width the current ad was requested for; checkAd and the close reports read it.
	 */
	private int adWidth;
	private FrameLayout.LayoutParams bannerParams;

	public AdNetworkSlot(AdFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	public int getNetworkId() {
		return PlaceholderAdNetwork.NETWORK_ID;
	}

	public void setPersonalised(boolean personalised) {
		// Used from the next request on
		this.personalised = personalised;
	}

	public void preload(int width) {
		// Each preload starts a new request. A later load replaces ad and adWidth, and each
		// listener keeps the width of its own request.
		PlaceholderAdNetwork.request(fragment.getActivity(), type, width, personalised,
				new PlaceholderAdNetwork.Listener() {
					@Override
					public void onAdLoaded(View view) {
						// Keep the ad with the width it was requested for
						ad = view;
						adWidth = width;

						fragment.reportAdResult(width, type, RESULT_READY);
					}

					@Override
					public void onAdClosed() {
						// Only full-screen ads close; a banner stays until hidden
						if (type == 0) {
							return;
						}

						// hide must run before ad is cleared, because it does nothing once ad is
						// null.
						hide(adWidth);
						ad = null;

						// The reward is reported before the close
						if (type == 2) {
							fragment.reportAdResult(adWidth, type, RESULT_REWARDED);
						}

						// adWidth still holds the width of the ad that just closed, even though ad
						// is already null.
						fragment.reportAdResult(adWidth, type, RESULT_CLOSED);
					}
				});
	}

	/**
	 * Returns 1 (RESULT_READY) when a loaded ad for this width can be shown, 0 otherwise.
	 */
	public int checkAd(int width) {
		// An ad loaded for another width reads as not ready. For example, an ad loaded at 320 and
		// checked at 480 gives 0.
		return (ad != null) && (adWidth == width) ? RESULT_READY : 0;
	}

	public void layout(int width, float base, float fill, float maxRatio, float minRatio) {
		// The banner is fill times the width wide, centred, its top at base. Its height follows
		// the network's aspect ratio, clamped to [minRatio, maxRatio].
		float ratio = Math.max(minRatio, Math.min(maxRatio, PlaceholderAdNetwork.BANNER_RATIO));
		int bannerWidth = (int) (fill * width);

		bannerParams = new FrameLayout.LayoutParams(bannerWidth, (int) (bannerWidth / ratio));
		// Continuing the example, (320 - 160) / 2 = 80 on each side.
		bannerParams.leftMargin = (width - bannerWidth) / 2;
		bannerParams.topMargin = (int) base;
	}

	public void show(int width) {
		// Nothing loaded, or already on screen
		if ((ad == null) || (ad.getParent() != null)) {
			return;
		}

		FrameLayout.LayoutParams params;

		if (type == 0) {
			// Banner: as laid out, or else the full width at its natural height on top
			params = bannerParams != null ?
					bannerParams :
					new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			// Interstitial and rewarded: the whole screen until closed
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                                      ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// Over the GL surface
		fragment.getActivity().addContentView(ad, params);
	}

	public void hide(int width) {
		// Off the screen, if shown
		if ((ad != null) && (ad.getParent() != null)) {
			((ViewGroup) ad.getParent()).removeView(ad);
		}
	}
}
