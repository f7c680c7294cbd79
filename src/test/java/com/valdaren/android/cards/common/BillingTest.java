/*
 * Exercises Billing against a Play Store billing service that is bound through Robolectric's
 * service shadows. Each test installs a store supporting the given purchase types, calls one
 * Billing method, and waits for what native code receives or for the store's state to change.
 * Store answers arrive off the test thread, so every check goes through awaitTrue or awaitNative.
 * The last test shows that, with no store installed, requests stay queued instead of failing.
 */
package com.valdaren.android.cards.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.vending.billing.StoreBillingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class BillingTest extends AppTest {
	/**
	 * A minimal purchase record with token t1. It serves both as stored store content and as the
	 * purchase a buy returns.
	 */
	private static final String TEST_PURCHASE =
			"{\"productId\":\"android.test.purchased\",\"purchaseToken\":\"t1\",\"purchaseState\":0}";

	private StoreBillingService store;
	private Billing billing;

	@Before
	public void setUp() throws Exception {
		launch();
		billing = new Billing();
	}

	/** Plays the device's part: a Play Store whose billing service is the stand-in. */
	private void installStore(String... types) {
		// types lists the purchase types the store supports. A query for any other type fails, as
		// the failing-code test shows.
		store = new StoreBillingService(activity, types);
		ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.Service");
		PackageManager pm = activity.getPackageManager();
		// The service entry and its intent filter let the bind intent resolve, and the component
		// mapping hands this store to the bind call.
		shadowOf(pm).addServiceIfNotPresent(service);
		shadowOf(pm).addIntentFilterForService(service,
				new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(service, store);
	}

	private List<String> held(String type) {
		// Reads the purchase JSON strings the store holds for one type.
		return store.getPurchases(type).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	@Test
	public void queryHandsInappAndSubsDetailsToNative() {
		installStore("inapp", "subs");
		// vip is paired with type 1 and coins with type 0. The type 0 answer comes first, so the
		// details read [coins,vip], with code 0 and request id 7.
		billing.query(new int[]{1, 0}, new String[]{"vip", "coins"}, 7);
		awaitNative("onSkuDetails 0 [coins,vip] 7");
	}

	@Test
	public void queryHandsTheStoresFailingCodeToNative() {
		installStore("inapp");
		// The store lacks subs, so the type 1 query fails with code 3. That first nonzero code is
		// kept, while the coins details from the type 0 answer still go through.
		billing.query(new int[]{0, 1}, new String[]{"coins", "vip"}, 8);
		awaitNative("onSkuDetails 3 [coins] 8");
	}

	@Test
	public void buyRunsTheStoresBuyIntentAndHandsThePurchaseToNative() throws Exception {
		installStore("inapp", "subs");
		billing.buy(new SkuDetails(
				"{\"productId\":\"android.test.purchased\",\"type\":\"inapp\",\"skuDetailsToken\":\"d\"}"), null);
		// The buy flow starts the proxy activity asynchronously, so the test waits for the started
		// intent.
		assertTrue(awaitTrue(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent proxyIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProxyBillingActivity.class.getName(), proxyIntent.getComponent().getClassName());

		ProxyBillingActivity proxy =
				Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).setup().get();
		// The proxy must launch the sender of the PendingIntent carried in the BUY_INTENT extra.
		assertEquals(proxyIntent.getParcelableExtra("BUY_INTENT", android.app.PendingIntent.class)
				.getIntentSender(), shadowOf(proxy).getLastIntentSenderRequest().intentSender);

		// The store's purchase screen answers
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
				.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(TEST_PURCHASE)))
				.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("")));
		// The proxy is given the store screen's result directly; it passes the purchase on and
		// finishes.
		proxy.onActivityResult(100, Activity.RESULT_OK, data);
		awaitNative("onPurchases 0 [android.test.purchased] 0");
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void acknowledgeMarksThePurchaseInTheStore() throws Exception {
		installStore("inapp");
		store.addPurchase("inapp", TEST_PURCHASE, "");
		billing.acknowledge(new Purchase(TEST_PURCHASE, ""));
		// Acknowledgement shows up as an acknowledged flag in the stored JSON.
		assertTrue(awaitTrue(() -> held("inapp").get(0).contains("\"acknowledged\":true")));
	}

	@Test
	public void consumeRemovesThePurchaseFromTheStore() throws Exception {
		installStore("inapp");
		store.addPurchase("inapp", TEST_PURCHASE, "");
		billing.consume(new Purchase(TEST_PURCHASE, ""));
		// Consumption removes the record, so the inapp list becomes empty.
		assertTrue(awaitTrue(() -> held("inapp").isEmpty()));
	}

	@Test
	public void queryPurchasesHandsOnlyVerifiedPurchasesToNative() {
		installStore("inapp", "subs");
		store.addPurchase("inapp", TEST_PURCHASE, "");
		// This subs purchase carries a signature that does not verify, so only the inapp purchase
		// reaches native code.
		store.addPurchase("subs", "{\"productId\":\"vip\",\"purchaseToken\":\"t2\"}", "c2lnbmF0dXJl");
		billing.queryPurchases(3);
		awaitNative("onPurchases 0 [android.test.purchased] 1");
	}

	@Test
	public void subsSupportFollowsTheStore() {
		installStore("inapp", "subs");
		// The store with subs answers 1 for request 5.
		billing.querySubsSupport(5);
		awaitNative("onSubsSupport 5 1");

		installStore("inapp");
		// A new Billing asks the store without subs and gets 0.
		Billing other = new Billing();
		other.querySubsSupport(6);
		awaitNative("onSubsSupport 6 0");
	}

	@Test
	public void withoutAStoreNothingIsHandedOn() {
		billing.querySubsSupport(5);
		billing.queryPurchases(1);
		// The drain makes sure that an absent "on" message is missing and not merely late.
		drainGlThread();

		// With nothing to bind to, the state stays at 0, and each of the two requests waits in
		// pendingTasks.
		assertEquals(0, billing.connectionState);
		assertEquals(2, billing.pendingTasks.size());
		assertFalse(ShadowLog.getLogsForTag("native").stream()
				.anyMatch(item -> item.msg.startsWith("on")));
	}
}
