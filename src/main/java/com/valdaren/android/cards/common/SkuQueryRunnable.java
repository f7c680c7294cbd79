/*
 * Gathers SKU details from two successive answers and hands them to native code as one. The first
 * call to a records the first answer, then starts the type 1 query with this same object as its
 * listener. The second call posts everything to the GL thread. Details from both answers are
 * merged in arrival order.
 */
package com.valdaren.android.cards.common;

import b.a.a.a.a0;
import b.a.a.a.u;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

// Collects the SKU details of the "inapp" answer, then of the "subs" one, and hands them to native code.
public class SkuQueryRunnable implements a0 {

	private final Billing billing;
	private final String[] skus;
	private final int[] skuTypes;
	private final long requestId;
	private final ArrayList<SkuDetails> details = new ArrayList<>();
	/**
	 * Holds the first nonzero code seen. For example, answers 0 and then 3 give 3, and answers 3
	 * and then 0 also give 3.
	 */
	private int responseCode = 0;
	private boolean firstAnswered = false;

	public SkuQueryRunnable(Billing billing, String[] skus, int[] skuTypes, long requestId) {
		this.billing = billing;
		this.skus = skus;
		this.skuTypes = skuTypes;
		this.requestId = requestId;
	}

	@Override
	public void a(u result, List<SkuDetails> list) {
		if (list != null) {
			details.addAll(list);
		}
		if (responseCode == 0) {
			responseCode = result.a;
		}
		// firstAnswered is never reset, so each instance serves one query pair.
		if (!firstAnswered) {
			firstAnswered = true;
			billing.querySkuDetails(1, billing.filterSkusByType(skus, skuTypes, 1), this);
			return;
		}
		// Code and array are copied into finals so that the queued lambda sees a snapshot taken at
		// this point.
		final int code = responseCode;
		final SkuDetails[] array = details.toArray(new SkuDetails[0]);
		billing.activity.surfaceView.queueEvent(() -> billing.onSkuDetails(code, array, requestId));
	}
}
