/*
 * Drives MainActivity's bridge methods under Robolectric, one behaviour per test, on an activity
 * freshly launched in setUp. Outcomes are read from the logs each side writes, from the started
 * intents and from view state. Calls that hop to the main thread are followed by idling its
 * looper. Calls that end on the GL thread are awaited through the "native" log, because that
 * thread runs on its own. Bluetooth, Wi-Fi, preferences and package lookups all come from
 * Robolectric's shadows.
 */
package com.valdaren.android.cards.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.net.wifi.WifiManager;

import com.valdaren.android.cards.common.analytics.AnalyticsHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class MainActivityTest extends AppTest {
	/**
	 * A well-formed UUID string, so the socket calls are tested and not the parsing.
	 */
	private static final String UUID = "00001101-0000-1000-8000-00805f9b34fb";

	@Before
	public void setUp() throws Exception {
		launch();
	}

	@Test
	public void launchSetsUpAnalyticsNativeCrashReportingAndLayout() {
		assertTrue(logged("Flurry", "init placeholder-flurry-key"));
		assertTrue(logged("Flurry", "start session"));
		assertNotNull(AnalyticsHolder.analytics);
		// Files, cache and timezone depend on the host, so they are matched loosely, while
		// language, app id and version are fixed.
		assertTrue(ShadowLog.getLogsForTag("native").stream().anyMatch(item -> item.msg.matches(
				"nativeInit assets=set files=.+ cache=.+ language=en app=com.valdaren.android.cards.common version=1.0 timezone=.+")));
		assertTrue(logged("Fabric", "kit started: Crashlytics"));
		assertTrue(logged("Fabric", "kit started: CrashlyticsNdk"));
		// Sensor landscape comes from the manifest orientation that launch applies.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// The text editor stays hidden until native code opens the keyboard.
		assertEquals(View.GONE, activity.editor.getVisibility());
		assertNotNull(activity.surfaceView);
		assertEquals(activity, activity.surfaceView.activity);
		assertEquals(activity, MainActivity.instance);
		// onResume: fullscreen as native asks (on)
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
				activity.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void pauseSuspendsThenSavesAndDestroyFinishesAndReleasesMulticastLock() {
		// Multicasting is entered first, so that destroy has a held lock to release.
		activity.nativeEnterMulticasting();
		shadowOf(Looper.getMainLooper()).idle();
		// The lock is kept in a local, because the field may be cleared when the lock is released,
		// as the leave test shows.
		WifiManager.MulticastLock lock = activity.multicastLock;

		controller.pause();
		String log = ShadowLog.getLogsForTag("native").toString();
		// Pausing must suspend native code before it saves.
		assertTrue(log.indexOf("nativeSuspend") < log.indexOf("nativeSave"));
		controller.stop();
		assertTrue(logged("Flurry", "end session"));
		controller.destroy();
		assertTrue(logged("native", "nativeFinish"));
		assertFalse(lock.isHeld());
		// Destroy clears the static instance that launch set.
		assertNull(MainActivity.instance);
	}

	@Test
	public void renderingPassesLongSideAsWidthAndResumesOncePerResume() {
		activity.onSurfaceCreated(null, null);
		String glInit = ShadowLog.getLogsForTag("native").stream()
				.filter(item -> item.msg.startsWith("nativeGlInit")).findFirst().get().msg;
		String[] size = glInit.split(" ");
		// nativeGlInit must receive the longer side first, whatever the surface's orientation.
		assertTrue(Integer.parseInt(size[1]) >= Integer.parseInt(size[2]));

		activity.onSurfaceChanged(null, 800, 480);
		// Two changes in a row: the later size, 480 by 800, is the one passed to nativeReshape, in
		// the order given.
		activity.onSurfaceChanged(null, 480, 800);
		activity.onDrawFrame(null);
		activity.nativeInvalidate();
		assertTrue(logged("native", "nativeReshape 480 800"));
		assertTrue(logged("native", "nativeDraw"));
		// Two surface changes and a frame within one resume give only one nativeResume.
		assertEquals(1, ShadowLog.getLogsForTag("native").stream()
				.filter(item -> item.msg.equals("nativeResume")).count());

		controller.pause().resume();
		// After a pause and a resume, the next surface change resumes native code once more, for
		// two in all.
		activity.onSurfaceChanged(null, 800, 480);
		assertEquals(2, ShadowLog.getLogsForTag("native").stream()
				.filter(item -> item.msg.equals("nativeResume")).count());
	}

	@Test
	public void touchIsFilteredAndNormalisedOnTheGlThread() {
		MainActivity.SpecificGLSurfaceView view = activity.surfaceView;

		// A move with no pointer down and a second pointer never reach native code
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0));
		MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties()};
		pointers[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(),
				new MotionEvent.PointerCoords()};
		// The pointer index 1 sits in the action's index bits, which makes this a second-pointer
		// down, and that must be dropped as well.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN
						| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pointers, coords, 0, 0, 1, 1,
				0, 0, 0, 0));

		// Coordinates are truncated to ints: 10.7, 20.2 becomes 10, 20. The move to 10.9, 20.5
		// truncates to the same 10, 20, so it is dropped. Only the move to 30, 40 is passed on.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10.7f, 20.2f, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10.9f, 20.5f, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
		awaitNative("nativeMotion 1 30 40");

		// The first number is the MotionEvent action: 0 is down, 2 is move and 1 is up.
		assertEquals("[nativeMotion 0 10 20, nativeMotion 2 30 40, nativeMotion 1 30 40]",
				ShadowLog.getLogsForTag("native").stream()
						.filter(item -> item.msg.startsWith("nativeMotion"))
						.map(item -> item.msg).toList().toString());
	}

	@Test
	public void backRunsTheDefaultWhenNativeReturnsZeroAndMenuTogglesTheMenu() {
		// onKeyUp must claim the menu key by returning true, and it toggles the menu on the GL
		// thread.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		awaitNative("nativeToggleMenu");

		// Native code answers 0 to the go-back call, so the default back handling finishes the
		// activity.
		activity.onBackPressed();
		awaitNative("nativeGoBack");
		assertTrue(awaitTrue(activity::isFinishing));
	}

	@Test
	public void timersFireOnTheGlThreadUnlessUnscheduled() {
		// nativeSchedule returns a handle that nativeUnschedule accepts. The 1 it returns here
		// shows that a timer was removed.
		Object cancelled = activity.nativeSchedule(100, 1, 2);
		activity.nativeSchedule(100, 3, 4);
		assertEquals(1, activity.nativeUnschedule(0, cancelled));

		// Advancing the main looper by 100 ms fires only the timer that was not cancelled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		awaitNative("nativeHandleTimer 3 4");
		assertFalse(logged("native", "nativeHandleTimer 1 2"));
	}

	@Test
	public void openUrlStartsTheViewerTheStoreOrAnApp() {
		// A Play Store URL is opened in the store app, as a new task.
		activity.nativeOpenUrl("https://play.google.com/store/apps/details?id=x");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.android.vending", store.getPackage());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags());

		activity.nativeOpenUrl("app://com.valdaren.android.cards.common");
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// An unknown package starts nothing and is logged instead.
		activity.nativeOpenUrl("app://com.example.unknown");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(logged("MainActivity", "No activity found for URL 'app://com.example.unknown'"));

		// checkActivities makes unresolved intents fail with ActivityNotFoundException, which
		// nativeOpenUrl must catch and log.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.nativeOpenUrl("https://example.com");
		assertTrue(logged("MainActivity", "No activity found for URL 'https://example.com'"));
	}

	@Test
	public void sendMailStartsAMailer() {
		// The mailto: URI carries no address; the address, subject and body travel as extras.
		activity.nativeSendMail("me@example.com", "Hello", "Body");
		Intent mail = shadowOf(activity).getNextStartedActivity();

		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("me@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void setFullscreenShowsOrHidesTheNavigation() {
		// Turning fullscreen off clears all system UI flags.
		activity.nativeSetFullscreen(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());

		activity.nativeSetFullscreen(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
				activity.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void checkAppFindsInstalledPackagesOnly() {
		// Only an installed package gives 1; the app can always find itself.
		assertEquals(1, activity.nativeCheckApp("com.valdaren.android.cards.common"));
		assertEquals(0, activity.nativeCheckApp("com.example.unknown"));
	}

	@Test
	public void optionsAreReadFromTheOptionsPreferences() {
		// commit writes synchronously, so the reads below see the values.
		activity.getSharedPreferences("options", Context.MODE_PRIVATE).edit()
				.putBoolean("sound", false).putInt("level", 3).putString("name", "Ann").commit();

		// A false boolean reads as 0, and a missing boolean or int reads as -1. A missing string
		// reads as null.
		assertEquals(0, activity.importBooleanOption("sound"));
		assertEquals(-1, activity.importBooleanOption("absent"));
		assertEquals(3, activity.importOption("level"));
		assertEquals(-1, activity.importOption("absent"));
		assertEquals("Ann", activity.importStringOption("name"));
		assertNull(activity.importStringOption("absent"));
	}

	@Test
	public void statsAreReadFromTheStartedFile() {
		// Starting on a preferences file with no entries returns false.
		assertFalse(activity.startImportStat("stats"));

		activity.getSharedPreferences("stats", Context.MODE_PRIVATE).edit()
				.putLong("wins", 5).commit();
		assertTrue(activity.startImportStat("stats"));
		assertEquals(5, activity.importStat("wins"));
		// A missing stat reads as 0, unlike the -1 of a missing option.
		assertEquals(0, activity.importStat("absent"));
	}

	@Test
	public void multicastLockIsHeldBetweenEnterAndLeave() {
		// Two enters followed by one leave end with the lock unheld, so enters do not stack.
		activity.nativeEnterMulticasting();
		activity.nativeEnterMulticasting();
		shadowOf(Looper.getMainLooper()).idle();
		WifiManager.MulticastLock lock = activity.multicastLock;
		assertTrue(lock.isHeld());

		activity.nativeLeaveMulticasting();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lock.isHeld());
		// Leaving also drops the reference, so the next enter starts a new lock.
		assertNull(activity.multicastLock);
	}

	@Test
	public void keyboardSendsTypedKeysAndFrameChanges() {
		activity.nativeOpenKeyboard();
		// Opening the keyboard and setting its text both act on the main thread, hence the idle
		// below.
		activity.nativeSetKeyboard("ab");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.editor.getVisibility());
		assertEquals("ab", activity.editor.getText().toString());

		// Each edit becomes one key code. The appended c gives 99, its character code. The
		// deletion gives 8, and the editor action gives 27.
		activity.editor.append("c");
		activity.editor.getText().delete(2, 3);
		activity.onEditorAction(activity.editor, 0, null);
		awaitNative("nativeKeyboardKey 27");
		assertEquals("[nativeKeyboardKey 99, nativeKeyboardKey 8, nativeKeyboardKey 27]",
				ShadowLog.getLogsForTag("native").stream()
						.filter(item -> item.msg.startsWith("nativeKeyboardKey"))
						.map(item -> item.msg).toList().toString());

		// The frame is zeroed so that onGlobalLayout has to fill it again. The awaited message
		// uses the values it wrote, bottom first.
		activity.visibleFrame.set(0, 0, 0, 0);
		activity.onGlobalLayout();
		awaitNative("nativeKeyboardDisplay " + activity.visibleFrame.bottom + " "
				+ activity.visibleFrame.top);

		activity.nativeCloseKeyboard();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.editor.getVisibility());
	}

	@Test
	public void bluetoothUncoversScansAndReportsDiscoveries() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowActivity shadow = shadowOf(activity);
		// nativeHasBt depends on the shadow's default adapter.
		assertTrue(activity.nativeHasBt());

		activity.nativeBtUncover(120);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult uncover = shadow.getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, uncover.intent.getAction());
		// Request code 42 marks the discoverable request. A result of 120, the requested duration,
		// counts as accepted and reports 1.
		assertEquals(42, uncover.requestCode);
		shadow.receiveResult(uncover.intent, 120, null);
		awaitNative("nativeBtUncovered 1");

		// A disabled adapter makes the scan ask to enable Bluetooth first, with request code 43.
		// RESULT_OK then starts discovery.
		shadowOf(adapter).setEnabled(false);
		activity.nativeBtScan();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult enable = shadow.getNextStartedActivityForResult();
		assertEquals(43, enable.requestCode);
		shadow.receiveResult(enable.intent, Activity.RESULT_OK, null);
		assertTrue(adapter.isDiscovering());

		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("Table");
		// A found device is reported by its MAC address. A change to the connectable-only scan
		// mode reports discoverability as 0.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE));
		awaitNative("nativeBtDiscovery 00:11:22:33:44:55");
		awaitNative("nativeBtUncovered 0");
		assertEquals("00:11:22:33:44:55", activity.nativeBtMac(device));
		assertEquals("Table", activity.nativeBtName(device));

		// Stopping cancels the discovery that the scan started.
		activity.nativeBtStop();
		assertFalse(adapter.isDiscovering());
	}

	@Test
	public void bluetoothSocketsListenAcceptConnectSendAndReceive() throws Exception {
		BluetoothServerSocket server = activity.nativeBtListen("cards", UUID);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// The device connecting to the server yields the socket that accept must return.
		BluetoothSocket incoming = shadowOf(server).deviceConnected(device);
		assertEquals(incoming, activity.nativeBtAccept(server));

		BluetoothSocket sock = activity.nativeBtConnect("00:11:22:33:44:55", UUID);
		// Send returns the number of bytes written, and the first byte, 1, arrives in the sink.
		assertEquals(2, activity.nativeBtSend(sock, new byte[]{1, 2}));
		assertEquals(1, shadowOf(sock).getOutputStreamSink().read());

		shadowOf(sock).getInputStreamFeeder().write(new byte[]{7, 8, 9});
		// Receive reads what is available, 3 bytes, into a larger buffer and returns that count.
		assertEquals(3, activity.nativeBtRecv(sock, new byte[8]));
		activity.nativeBtClose(sock);
	}

	@Test
	public void bluetoothRefusesABadUuidOrAddress() {
		// A malformed UUID or MAC address gives null rather than throwing.
		assertNull(activity.nativeBtListen("cards", "not-a-uuid"));
		assertNull(activity.nativeBtConnect("00:11:22:33:44:55", "not-a-uuid"));
		assertNull(activity.nativeBtConnect("not-a-mac", UUID));
	}

	@Test
	public void analyticsRenameEventsForFirebaseAndSendRawOnesToFlurry() {
		// A user property goes to Firebase as name=value.
		activity.nativeSetUserProp("level", "3");

		Map<String, String> screen = new HashMap<>();
		screen.put("id", "3");
		// Copies are passed for each screen_view, so each call gets its own map. id 3 maps to the
		// screen name rules, and 42 to other.
		activity.nativeLogEvent("screen_view", new HashMap<>(screen));
		screen.put("id", "42");
		activity.nativeLogEvent("screen_view", new HashMap<>(screen));

		HashMap<String, String> ad = new HashMap<>();
		ad.put("ad-id", "x");
		// ad-int is renamed inter_show for Firebase, with dashes in keys turned to underscores,
		// while Flurry gets the raw name and map.
		activity.nativeLogEvent("ad-int", ad);

		HashMap<String, String> answer = new HashMap<>();
		answer.put("id", "0");
		answer.put("value", "1");
		// This answer is logged as the user property noob=yes rather than as an event.
		activity.nativeLogEvent("ask_answer", answer);

		// catalog goes to Flurry only. screen_view, for its part, never reaches Flurry.
		activity.nativeLogEvent("catalog", new HashMap<>());
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(logged("Firebase", "user property level=3"));
		assertTrue(logged("Firebase", "screen rules"));
		assertTrue(logged("Firebase", "screen other"));
		assertTrue(logged("Firebase", "event inter_show ad_id=x"));
		assertTrue(logged("Flurry", "event ad-int {ad-id=x}"));
		assertTrue(logged("Firebase", "user property noob=yes"));
		assertTrue(logged("Flurry", "event catalog"));
		assertFalse(ShadowLog.getLogsForTag("Firebase").stream()
				.anyMatch(item -> item.msg.startsWith("event catalog")));
		assertFalse(ShadowLog.getLogsForTag("Flurry").stream()
				.anyMatch(item -> item.msg.startsWith("event screen_view")));
	}

	@Test
	public void externalCacheDirExists() {
		// nativeGetExtCacheDir returns a path whose directory already exists.
		assertTrue(new File(activity.nativeGetExtCacheDir()).isDirectory());
	}
}
