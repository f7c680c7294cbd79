/*
 * Hosts the game's native library inside an OpenGL ES 2 surface and bridges it to Android. Input,
 * Bluetooth broadcasts, timers, keyboard edits and ad events are handed to the GL render thread
 * with surfaceView.queueEvent, so the native* methods declared native run there alongside drawing.
 * The plain Java methods named native* do the opposite hop: any that touch views, the IME, ads or
 * analytics post to the UI thread with surfaceView.post. Lifecycle order matters: onPause suspends
 * and saves the native state and resets surfaceChangeCount, and the next onSurfaceChanged calls
 * nativeResume. A hidden EditText stands in for the soft keyboard, and its text changes are turned
 * into single key codes.
 */
package com.valdaren.android.cards.common;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.valdaren.android.cards.common.ads.AdFragment;
import com.valdaren.android.cards.common.ads.AdNetworkSlot;
import com.valdaren.android.cards.common.analytics.AnalyticsHolder;

import io.fabric.sdk.android.Fabric;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as its own GL renderer, ad listener, global layout listener for keyboard resizing, and text
 * and editor listener for the hidden editor.
 */
public class MainActivity
		extends FragmentActivity
		implements GLSurfaceView.Renderer,
		AdFragment.AdFragmentListener,
		ViewTreeObserver.OnGlobalLayoutListener,
		TextWatcher, TextView.OnEditorActionListener {
	static {
		// Load library
		System.loadLibrary("native");

		// NDK specific initialization
		staticNativeInit(Build.MANUFACTURER, Build.MODEL);
	}

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while an activity exists.
	 */
	public static MainActivity instance = null;

	/**
	 * Opened lazily by initOptionsPrefs whenever an import method finds it null.
	 */
	public SharedPreferences optionsPrefs;
	/**
	 * Stays null until startImportStat opens a file, so startImportStat must run before
	 * importStat.
	 */
	public SharedPreferences statsPrefs;
	public AssetManager assets;
	public String filesDir;
	public String cacheDir;
	public SpecificGLSurfaceView surfaceView;
	/**
	 * Reset to 0 in onPause and incremented by each onSurfaceChanged, so nativeResume fires only
	 * on the first surface change after creation or a pause.
	 */
	public int surfaceChangeCount = 0;
	/**
	 * Non-null exactly while the lock acquired by nativeEnterMulticasting is held.
	 */
	public WifiManager.MulticastLock multicastLock = null;
	public EditText editor;
	/**
	 * Set on the first nativeOpenKeyboard, so the global layout listener is registered only once
	 * and stays registered.
	 */
	public boolean keyboardOpened = false;
	/**
	 * Last top and bottom sent to nativeKeyboardDisplay; onGlobalLayout only reports a frame that
	 * differs from these.
	 */
	public final Rect visibleFrame = new Rect();
	public AdFragment adFragment;
	/**
	 * Raised around programmatic setText so onTextChanged does not echo the new content back as
	 * key presses.
	 */
	public boolean ignoreTextChanges = false;
	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts arrive only while the
	 * activity is resumed.
	 */
	public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				int scanMode = intent
						.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, Integer.MIN_VALUE);
				// Any mode other than connectable and discoverable is reported as 0; the positive
				// report (1) comes from onActivityResult instead.
				if (scanMode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
					surfaceView.queueEvent(() -> dispatchBtUncovered(MainActivity.this, 0));
				}
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				surfaceView.queueEvent(() -> dispatchBtDiscovery(MainActivity.this, device));
			}
		}
	};

	/**
	 * Touch front end that tracks only pointer id 0 and forwards its events to the native side on
	 * the render thread.
	 */
	public static class SpecificGLSurfaceView extends GLSurfaceView {
		public boolean touchDown = false;
		public MainActivity activity;
		public int lastX, lastY;

		public SpecificGLSurfaceView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Filter components
			int action = event.getActionMasked();

			// A move is forwarded only while pointer 0 is down; other actions are dropped unless
			// they belong to pointer id 0, so a second finger never starts or ends a touch.
			if (action == MotionEvent.ACTION_MOVE) {
				if (!touchDown) {
					return true;
				}
			} else {
				int pointerIndex = event.getActionIndex();
				int pointerId = event.getPointerId(pointerIndex);
				if (pointerId != 0) {
					return true;
				}
			}

			// Get position
			final int x = (int) event.getX();
			final int y = (int) event.getY();

			// Moves that do not change the integer position are dropped; two moves at (120, 300)
			// send only the first.
			if ((action == MotionEvent.ACTION_MOVE) &&
					(x == lastX) &&
					(y == lastY)) {
				return true;
			}

			lastX = x;
			lastY = y;

			// Normalize action and keep touch-state up-to-date
			switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					action = 0;
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_CANCEL:
					action = 1;
					break;

				case MotionEvent.ACTION_MOVE:
					action = 2;
					break;

				default:
					return true;
			}

			if (action == 0) {
				touchDown = true;
			} else if (action == 1) {
				touchDown = false;
			}

			// Enqueue the event
			final int motion = action;

			// Runs on the GL thread, so nativeMotion never runs at the same time as nativeDraw.
			queueEvent(new Runnable() {
				@Override
				public void run() {
					MainActivity.dispatchMotion(activity, motion, x, y);
				}
			});

			return true;
		}

		public void setActivity(MainActivity mainActivity) {
			activity = mainActivity;
		}
	}

	/**
	 * Needs the UI thread, which is why nativeSetFullscreen posts it; below KitKat it does
	 * nothing, and full=false clears all system UI flags.
	 */
	public final void applyFullscreen(boolean full) {
		// Fullscreen hides the navigation bar in sticky immersive mode
		boolean visible = !full;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					visible ? 0 : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * These static helpers run inside queued GL-thread events and only forward to the instance
	 * native methods.
	 */
	public static void dispatchMotion(MainActivity activity, int action, int x, int y) {
		activity.nativeMotion(action, x, y);
	}

	public static void dispatchBtDiscovery(MainActivity activity, BluetoothDevice device) {
		activity.nativeBtDiscovery(device);
	}

	public static void dispatchBtUncovered(MainActivity activity, int ok) {
		activity.nativeBtUncovered(ok);
	}

	// Native interface

	public final native void nativeInit(AssetManager assets,
	                                    String inFilesDir,
	                                    String inCacheDir,
	                                    String language,
	                                    String appName,
	                                    String version,
	                                    String timezone);

	public final native boolean nativeWithCrashs();

	public final native boolean nativeWithAds();

	public final native boolean nativeWithGDPR();

	public final native boolean nativeWithTargeting();

	public final native void nativeOnAdEvent(int adType, int event, int network);

	/**
	 * Called from the static initializer right after the library loads, before any instance
	 * exists.
	 */
	public static native void staticNativeInit(String manufacturer, String model);

	public final native int nativeResume();

	public final native int nativeSuspend();

	public final native void nativeFinish();

	public final native int nativeSave();

	public final native void nativeReshape(int width, int height);

	/**
	 * A result of 1 makes onDrawFrame request another frame.
	 */
	public final native int nativeDraw();

	public final native void nativeMotion(int action, int x, int y);

	public final native void nativeGlInit(int width, int height, float xdpi, float ydpi);

	public final native void nativeHandleTimer(int step, int slot);

	public final native void nativeToggleMenu();

	/**
	 * A result of 0 lets onBackPressed fall back to the default back behavior.
	 */
	public final native int nativeGoBack();

	/**
	 * Receives the visible window frame's bottom then top, in pixels.
	 */
	public final native void nativeKeyboardDisplay(int bottomY, int topY);

	public final native boolean nativeGetFullscreen();

	public final native void nativeKeyboardKey(int keychar);

	public final native void nativeBtDiscovery(BluetoothDevice device);

	public final native void nativeBtUncovered(int ok);

	// Native callbacks

	public String nativeGetExtCacheDir() {
		return getExternalCacheDir().getAbsolutePath();
	}

	/**
	 * delay is in milliseconds. The returned Runnable is the handle that
	 * nativeUnschedule needs to cancel the timer.
	 */
	public Object nativeSchedule(int delay, int step, int slot) {
		// Two hops: after delay milliseconds the UI thread queues nativeHandleTimer onto the GL
		// thread. For example, a delay of 500 fires about half a second later, and the step and
		// slot values come back unchanged.
		Runnable runnable = () -> {
			surfaceView.queueEvent(() -> nativeHandleTimer(step, slot));
		};

		surfaceView.postDelayed(runnable, delay);

		return runnable;
	}

	/**
	 * removeCallbacks only stops a runnable that has not fired yet; once it has fired, the queued
	 * GL event still runs. The result is 1 either way.
	 */
	public int nativeUnschedule(int step, Object runnable) {
		surfaceView.removeCallbacks((Runnable) runnable);

		return 1; // success
	}

	public void nativeOpenUrl(String url) {
		Log.i("MainActivity", "Opening URL '" + url + "'");

		Intent intent;

		// Has an URI prefix?
		if (url.startsWith("app://")) {
			// Intent for a app launching
			intent = getPackageManager().getLaunchIntentForPackage(url.substring(6));
		} else {
			// URI
			Uri uri = Uri.parse(url);

			intent = new Intent(Intent.ACTION_VIEW, uri);

			// Play Store
			if (url.startsWith("https://play.google.com")) {
				intent.setPackage("com.android.vending");
			}
		}

		// No launchable app under that package
		if (intent == null) {
			Log.e("MainActivity", "No activity found for URL '" + url + "'");
			return;
		}

		// Go
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e("MainActivity", "No activity found for URL '" + url + "'");
		}
	}

	public void nativeSendMail(String address, String subject, String body) {
		// SENDTO with a bare mailto: URI limits the choice to mail apps; the recipient goes in the
		// EXTRA_EMAIL array instead.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e("MainActivity", "No activity found to send mail");
		}
	}

	public void nativeInvalidate() {
		// Needed because the surface uses RENDERMODE_WHEN_DIRTY; GLSurfaceView.requestRender may
		// be called from any thread.
		surfaceView.requestRender();
	}

	public void nativeSetFullscreen(boolean full) {
		Log.i("MainActivity", "Setting fullscreen " + full);

		surfaceView.post(() -> applyFullscreen(full));
	}

	/**
	 * Returns 1 if installed, 0 if not found or no info is returned, and -1 on any other error.
	 */
	public int nativeCheckApp(String appName) {
		// Result
		int ok = 0;

		// Check if an application with this package is installed on the device
		Log.i("MainActivity", "Checking app " + appName);

		PackageManager pm = getPackageManager();
		PackageInfo pkgInfo = null;

		try {
			// Try to get info if the package is installed
			pkgInfo = pm.getPackageInfo(appName, 0);
		} catch (PackageManager.NameNotFoundException ex) {
			Log.i("MainActivity", "App " + appName + " not found");
			return ok;
		} catch (Throwable ex) {
			Log.w("MainActivity", "Error while getting package informations for " + appName);
			return -1;
		}

		if (pkgInfo == null) {
			Log.w("MainActivity", "App " + appName + " found but no package information returned");
		} else {
			ok = 1;
			Log.i("MainActivity", "App " + appName + " found");
		}

		// Done
		return ok;
	}

	/**
	 * Tri-state: -1 when the key is absent, otherwise 1 or 0 for the stored boolean.
	 */
	public int importBooleanOption(String name) {
		Log.i("MainActivity", "Import option " + name);

		if (optionsPrefs == null) {
			initOptionsPrefs();
		}

		if (!optionsPrefs.contains(name)) {
			return -1;
		}

		boolean value = optionsPrefs.getBoolean(name, false);

		return value ? 1 : 0;
	}

	public int importOption(String name) {
		Log.i("MainActivity", "Import option " + name);

		if (optionsPrefs == null) {
			initOptionsPrefs();
		}

		// The default of -1 means an absent key and a stored -1 read the same.
		return optionsPrefs.getInt(name, -1);
	}

	public long importStat(String name) {
		Log.i("MainActivity", "Import stat " + name);

		// Storages are already open

		// Read value
		return statsPrefs.getLong(name, 0);
	}

	/**
	 * Replaces statsPrefs with the named private file and returns true only if that file holds at
	 * least one entry.
	 */
	public boolean startImportStat(String fileName) {
		Log.i("MainActivity", "Start import stat file: " + fileName);

		statsPrefs = getSharedPreferences(fileName, Context.MODE_PRIVATE);

		return statsPrefs.getAll().size() > 0;
	}

	public String importStringOption(String name) {
		Log.i("MainActivity", "Import string option " + name);

		if (optionsPrefs == null) {
			initOptionsPrefs();
		}

		// May be null
		return optionsPrefs.getString(name, null);
	}

	public void nativeEnterMulticasting() {
		// Posted so every read and write of multicastLock happens on the UI thread, like
		// onDestroy. A second enter while the lock is held does nothing, and only one acquire is
		// ever made per lock.
		surfaceView.post(() -> {
			if (multicastLock == null) {
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

				multicastLock = wifi.createMulticastLock("app-multicast-lock");
				multicastLock.setReferenceCounted(true);
				multicastLock.acquire();
			}
		});
	}

	public void nativeLeaveMulticasting() {
		surfaceView.post(() -> {
			if (multicastLock != null) {
				multicastLock.release();
				multicastLock = null;
			}
		});
	}

	/**
	 * Each open attaches the editor listeners, and nativeCloseKeyboard detaches them, so while
	 * closed neither typing nor the Enter action reaches the native side.
	 */
	public void nativeOpenKeyboard() {
		surfaceView.post(() -> {
			Log.i("MainActivity", "Will open keyboard");

			// Layout
			editor.setVisibility(View.VISIBLE);
			editor.setOnEditorActionListener(this);
			editor.addTextChangedListener(this);
			editor.requestFocus();

			if (!keyboardOpened) {
				keyboardOpened = true;

				// First usage: listen for keyboard changes
				getWindow()
						.getDecorView()
						.getWindowVisibleDisplayFrame(visibleFrame);
				getWindow()
						.getDecorView()
						.findViewById(android.R.id.content)
						.getViewTreeObserver()
						.addOnGlobalLayoutListener(this);
			}

			// Open the keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			imm.showSoftInput(editor, 0);
		});
	}

	public void nativeCloseKeyboard() {
		surfaceView.post(() -> {
			Log.i("MainActivity", "Will close keyboard");

			// Layout
			editor.setOnEditorActionListener(null);
			editor.removeTextChangedListener(MainActivity.this);

			// Close the keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);

			editor.setVisibility(View.GONE);
		});
	}

	/**
	 * Runs on the UI thread like the TextWatcher callbacks, so the flag covers exactly this
	 * setText. Moving the cursor to the end makes the next typed character land at start + before,
	 * as onTextChanged expects.
	 */
	public void nativeSetKeyboard(String input) {
		surfaceView.post(() -> {
			Log.i("MainActivity", "Set keyboard input to " + input);

			// Set content
			ignoreTextChanges = true;
			editor.setText(input);
			editor.setSelection(input.length());
			ignoreTextChanges = false;
		});
	}

	public boolean nativeHasBt() {
		// getDefaultAdapter returns null on devices without Bluetooth.
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public void nativeBtUncover(int duration) {
		// The duration is in seconds; request code 42 is handled in onActivityResult, where any
		// non-cancelled result reports 1.
		final Intent dIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);

		dIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);

		surfaceView.post(() -> MainActivity.this.startActivityForResult(dIntent, 42));
	}

	/**
	 * With the adapter off, the user is asked to enable it (request 43) and discovery starts in
	 * onActivityResult on RESULT_OK; found devices arrive through bluetoothReceiver.
	 */
	public void nativeBtScan() {
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

		if (!btAdapter.isEnabled()) {
			final Intent eIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

			surfaceView.post(() -> MainActivity.this.startActivityForResult(eIntent, 43));
		} else {
			btAdapter.startDiscovery();
		}
	}

	public void nativeBtStop() {
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

		btAdapter.cancelDiscovery();
	}

	public String nativeBtMac(BluetoothDevice device) {
		return device.getAddress();
	}

	public String nativeBtName(BluetoothDevice device) {
		return device.getName();
	}

	/**
	 * Returns null for a malformed UUID string or any failure to listen, so callers must check for
	 * null.
	 */
	public BluetoothServerSocket nativeBtListen(String name, String key) {
		UUID uuid;

		// Get ID
		try {
			uuid = UUID.fromString(key);
		} catch (IllegalArgumentException ex) {
			return null;
		}

		// Create a server socket
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothServerSocket serverSock;

		try {
			serverSock = btAdapter.listenUsingRfcommWithServiceRecord(name, uuid);
		} catch (Throwable ex) {
			return null;
		}

		return serverSock;
	}

	/**
	 * accept blocks until a client connects; any failure, including the server socket being closed
	 * from another thread, returns null.
	 */
	public BluetoothSocket nativeBtAccept(BluetoothServerSocket serverSock) {
		BluetoothSocket sock;

		try {
			sock = serverSock.accept();
		} catch (Throwable ex) {
			return null;
		}

		return sock;
	}

	/**
	 * Parses the UUID, resolves the MAC, creates an RFCOMM socket, cancels discovery (which slows
	 * connections), then connects, blocking. Each failure returns null, and a socket that fails to
	 * connect is closed first.
	 */
	public BluetoothSocket nativeBtConnect(String mac, String key) {
		UUID uuid;

		// Get ID
		try {
			uuid = UUID.fromString(key);
		} catch (IllegalArgumentException ex) {
			return null;
		}

		// Get the remote device
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device;

		try {
			device = btAdapter.getRemoteDevice(mac);
		} catch (IllegalArgumentException ex) {
			return null;
		}

		BluetoothSocket sock;

		try {
			sock = device.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException ex) {
			return null;
		}

		btAdapter.cancelDiscovery();

		try {
			sock.connect();
		} catch (Throwable ex) {
			try {
				sock.close();
			} catch (IOException ex2) {
			}

			return null;
		}

		return sock;
	}

	public void nativeBtClose(BluetoothSocket sock) {
		try {
			sock.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Returns the byte count from read, -1 at end of stream, or 0 on an IOException.
	 */
	public int nativeBtRecv(BluetoothSocket sock, byte[] buffer) {
		try {
			InputStream is = sock.getInputStream();

			return is.read(buffer);
		} catch (IOException ex) {
		}

		return 0;
	}

	/**
	 * Writes the whole buffer and reports its full length, or 0 on an IOException.
	 */
	public int nativeBtSend(BluetoothSocket sock, byte[] buffer) {
		try {
			OutputStream os = sock.getOutputStream();

			os.write(buffer);
		} catch (IOException ex) {
			return 0;
		}

		return buffer.length;
	}

	public void nativeSetUserProp(String key, String value) {
		surfaceView.post(() -> {
			if (AnalyticsHolder.analytics != null) {
				AnalyticsHolder.analytics.setUserProperty(key, value);
			}
		});
	}

	/**
	 * Runs on the UI thread. Firebase and Flurry are handled separately, each only when its holder
	 * is set.
	 */
	public void nativeLogEvent(String key, HashMap<String, String> args) {
		surfaceView.post(() -> {
			if (AnalyticsHolder.analytics != null) {
				String name = null;
				Bundle params = null;

				if (key.equals("screen_view")) {
					String screen;

					// screen_view maps id "0" to "10" onto fixed screen names, with any other id
					// becoming "other"; it only sets the current screen and logs no event.
					switch (args.get("id")) {
						case "0":
							screen = "home";
							break;
						case "1":
							screen = "options";
							break;
						case "2":
							screen = "stats";
							break;
						case "3":
							screen = "rules";
							break;
						case "4":
							screen = "prelude";
							break;
						case "5":
							screen = "game";
							break;
						case "6":
							screen = "drawer";
							break;
						case "7":
							screen = "catalog";
							break;
						case "8":
							screen = "prvpolicy";
							break;
						case "9":
							screen = "prvprefs";
							break;
						case "10":
							screen = "premium";
							break;
						default:
							screen = "other";
							break;
					}

					AnalyticsHolder.analytics.setCurrentScreen(MainActivity.this, screen, null);
				} else {
					// Names to dispatch
					switch (key) {
						case "catalog":
							break;

						case "catalog-click":
							name = "cat_click";
							break;

						case "opts":
							break;

						case "stats":
							break;

						case "tip":
							name = "tip_show";
							break;

						case "a10t":
							name = "a10t_show";
							break;

						case "drawer":
							name = "drawer_section";
							break;

						case "ad-int":
							name = "inter_show";
							break;

						case "ad-rewarded":
							name = "reward_show";
							break;

						case "ad-banner":
							name = "banner_show";
							break;

						case "rules":
							break;

						default:
							name = key.replace("-", "_");
							break;
					}

					if (name != null) {
						// Normalize parameter names
						params = new Bundle();

						for (Map.Entry<String, String> entry : args.entrySet()) {
							String pKey = entry.getKey();
							String pValue = entry.getValue();

							// Parameter keys get the same dash-to-underscore rewrite as event
							// names.
							pKey = pKey.replace("-", "_");

							params.putString(pKey, pValue);
						}

						AnalyticsHolder.analytics.logEvent(name, params);
					}
				}

				// Keyed on the raw key, so the user property is set even though the event itself
				// also goes through the default rename.
				if (key.equals("ask_answer") && "0".equals(args.get("id"))) {
					AnalyticsHolder.analytics.setUserProperty("noob", "1".equals(args.get("value")) ? "yes" : "no");
				}
			}

			// Flurry gets every key except screen_view, raw and unrenamed, including keys
			// suppressed for Firebase; null or empty args log the bare key.
			if ((AnalyticsHolder.flurryKey != null) && !key.equals("screen_view")) {
				if ((args == null) || (args.size() == 0)) {
					FlurryAgent.logEvent(key);
				} else {
					FlurryAgent.logEvent(key, args);
				}
			}
		});
	}

	public void nativeLayoutAd(int width, float base, float fill, float maxRatio, float minRatio,
	                           int slotType) {
		// Without a fragment (ads disabled or not allowed) the ad calls are silent no-ops.
		if (adFragment == null) {
			return;
		}

		surfaceView.post(() -> adFragment.layoutAd(width, base, fill, maxRatio, minRatio, slotType));
	}

	public void nativeShowAd(int width, int slotType) {
		if (adFragment == null) {
			return;
		}

		surfaceView.post(() -> adFragment.showAd(width, slotType));
	}

	public void nativeHideAd(int width, int slotType) {
		if (adFragment == null) {
			return;
		}

		surfaceView.post(() -> adFragment.hideAd(width, slotType));
	}

	public void nativeReqAdCheck(int width, int slotType) {
		if (adFragment == null) {
			return;
		}

		surfaceView.post(() -> {
			// slots is indexed by slotType; only a result of 1 is reported back, and any other
			// outcome is silent.
			AdNetworkSlot slot = adFragment.slots[slotType];

			int result = slot == null ? 0 : slot.checkAd(width);

			if (result == 1) {
				adFragment.reportAdResult(width, slotType, 1);
			}
		});
	}

	public void nativePreloadAd(int width, int slotType) {
		if (adFragment == null) {
			// Creates the fragment lazily; it stays null when ads are not allowed, and then
			// nothing is preloaded.
			initAds();
			if (adFragment == null) {
				return;
			}
		}

		surfaceView.post(() -> adFragment.preloadAd(width, slotType));
	}

	public void nativeOnTargetingUpdate() {
		if (adFragment == null) {
			return;
		}

		// Pushes the native side's current targeting flag to the existing fragment.
		surfaceView.post(() -> adFragment.setTargeting(nativeWithTargeting()));
	}

	// Global layout for keyboard

	@Override
	public void onGlobalLayout() {
		// Get visible frame (minus keyboard)
		View rootView = getWindow().getDecorView();
		// Only top and bottom are compared, so width changes are ignored. For example, a keyboard
		// opening on a 1920-pixel screen may move bottom from 1920 to 1100, and native then
		// receives (1100, top).
		Rect wrFrame = new Rect();

		rootView.getWindowVisibleDisplayFrame(wrFrame);

		Log.i("MainActivity", "Global layout change " + wrFrame.bottom + " " + wrFrame.top);

		// Frame changed?
		if ((wrFrame.bottom == visibleFrame.bottom) &&
				(wrFrame.top == visibleFrame.top)) {
			return;
		}

		// The stored frame is updated before queueing, so repeated layout passes with the same
		// frame are not sent again.
		visibleFrame.bottom = wrFrame.bottom;
		visibleFrame.top = wrFrame.top;

		// Send new constraint to the keyboard-capable native pane
		surfaceView.queueEvent(
				() -> MainActivity.this.nativeKeyboardDisplay(wrFrame.bottom, wrFrame.top));
	}

	// EditorAction

	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Enter: leave
		sendKeyboardKey(27);

		// Every editor action, not only DONE, has already been turned into key code 27; returning
		// true consumes it.
		return true;
	}

	// Keyboard input

	public final void sendKeyboardKey(final int keychar) {
		// All key codes reach the native side on the GL thread, in order of arrival.
		surfaceView.queueEvent(() -> MainActivity.this.nativeKeyboardKey(keychar));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Just these specific cases
		if (ignoreTextChanges) {
			return;
		}

		// Only a net change of exactly one character is forwarded; a paste or word replacement
		// with any other delta sends nothing.
		int delta = count - before;

		if (delta == -1) {
			// Erase: backspace
			sendKeyboardKey(8);
		} else if (delta == 1) {
			// Char added (at start + before)
			char c = s.charAt(start + before);

			sendKeyboardKey(c);
		}
	}

	public void afterTextChanged(Editable s) {
	}

	// Ads

	public final void initAds() {
		// With ad slots
		if (!App.get(this).canShowAds()) {
			return;
		}

		if (!nativeWithAds()) {
			return;
		}

		// Create the fragment
		FragmentManager manager = getSupportFragmentManager();

		// Looking up by tag first reuses a fragment the FragmentManager restored after recreation,
		// so a second one is not added.
		adFragment = (AdFragment) manager.findFragmentByTag("ads");

		if (adFragment == null) {
			// Create the fragment
			adFragment = new AdFragment();

			// With arguments
			Bundle bundle = new Bundle();

			// These native queries need nativeInit done, which onCreate guarantees by calling
			// initAds last.
			bundle.putBoolean("gdpr", nativeWithGDPR());
			bundle.putBoolean("targeting", nativeWithTargeting());

			adFragment.setArguments(bundle);

			// Attach fragment
			FragmentTransaction fmTrans = manager.beginTransaction();

			fmTrans.add(adFragment, "ads");
			fmTrans.commit();
		}
	}

	// Options

	public final void initOptionsPrefs() {
		optionsPrefs = getSharedPreferences("options", Context.MODE_PRIVATE);
	}

	/**
	 * Ad results from the fragment are forwarded to the native side on the GL thread.
	 */
	public void onAdEvent(int slotType, int res, int platform) {
		surfaceView.queueEvent(() -> nativeOnAdEvent(slotType, res, platform));
	}

	// Activity

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(this);

		AnalyticsHolder.flurryKey = getString(R.string.flurry_app_key);
		// An empty key leaves flurryKey null, which disables every Flurry call in this class.
		if ("".equals(AnalyticsHolder.flurryKey)) {
			AnalyticsHolder.flurryKey = null;
		} else {
			FlurryAgent.setContinueSessionMillis(30000);
			FlurryAgent.init(this, AnalyticsHolder.flurryKey);
		}

		// Info provider
		assets = getResources().getAssets();
		filesDir = getFilesDir().getAbsolutePath();
		cacheDir = getCacheDir().getAbsolutePath();

		// Native setup
		String language = Locale.getDefault().getLanguage();
		String timezone = TimeZone.getDefault().getID();
		String appName = getPackageName();
		PackageManager manager = getPackageManager();
		// Stays empty if the package lookup fails.
		String version = "";

		try {
			version = manager.getPackageInfo(appName, 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
		}

		// Runs before nativeWithCrashs and initAds, which both query the native state set up here.
		nativeInit(assets, filesDir, cacheDir, language, appName, version, timezone);

		if (nativeWithCrashs()) {
			// Crash reporting
			Fabric.Builder builder = new Fabric.Builder(this);

			builder.kits(new Crashlytics(), new CrashlyticsNdk());
			Fabric.with(builder.build());
		}

		// Pane layout dependent parts
		setContentView(R.layout.main);

		// Widens a fixed landscape request to sensor landscape so both landscape directions are
		// allowed.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// Layout
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Get main components
		editor = findViewById(R.id.editor);

		// No fullscreen IME keeps the game surface visible while typing; the editor stays hidden
		// until nativeOpenKeyboard.
		editor.setImeOptions(
				EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
		editor.setVisibility(View.GONE);

		// surfaceView: specific setup
		surfaceView = findViewById(R.id.surface);

		surfaceView.setActivity(this);
		// The EGL version and config must be set before setRenderer, and the render mode after it.
		// The config asks for 8-bit RGB with no alpha, depth or stencil.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
		surfaceView.setRenderer(this);
		// Frames are drawn only on requestRender; onDrawFrame keeps requesting frames while
		// nativeDraw returns 1.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// Ads
		initAds();
	}

	@Override
	public void onBackPressed() {
		// Native decides on the GL thread; only a 0 result hops back to the UI thread to run the
		// default back handling.
		surfaceView.queueEvent(() -> {
			if (nativeGoBack() == 0) {
				surfaceView.post(() -> super.onBackPressed());
			}
		});
	}

	@Override
	public boolean onKeyUp(final int keyCode, KeyEvent event) {
		// Only the MENU key is intercepted, on key up; all other keys take the default path.
		if (keyCode != KeyEvent.KEYCODE_MENU) {
			return super.onKeyUp(keyCode, event);
		}

		surfaceView.queueEvent(MainActivity.this::nativeToggleMenu);

		return true;
	}

	@Override
	public void onPause() {
		// Mirrors the registration in onResume. The render thread is then paused and the counter
		// reset before the native side is suspended and saved, so the next surface change resumes
		// it.
		unregisterReceiver(bluetoothReceiver);

		if (surfaceView != null) {
			surfaceView.onPause();
		}

		surfaceChangeCount = 0;

		nativeSuspend();
		nativeSave();

		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Multicasting?
		if (multicastLock != null) {
			multicastLock.release();
			multicastLock = null;
		}

		// Finish native side
		nativeFinish();

		instance = null;

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the native side's fullscreen choice on every resume, calling it from the UI
		// thread.
		applyFullscreen(nativeGetFullscreen());

		if (surfaceView != null) {
			surfaceView.onResume();
		}

		// Register receiver
		IntentFilter filter = new IntentFilter();

		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		// Registered on each resume to pair with the unregister call in onPause.
		registerReceiver(bluetoothReceiver, filter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Scan mode changed for Uncovering
		if (requestCode == 42) {
			// Not cancelled?
			if (resultCode != Activity.RESULT_CANCELED) {
				surfaceView.queueEvent(() -> MainActivity.this.nativeBtUncovered(1));
			}
		}

		// Adapter enabled for scanning
		else if (requestCode == 43) {
			if (resultCode == Activity.RESULT_OK) {
				BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

				btAdapter.startDiscovery();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Flurry needs starting here
		if (AnalyticsHolder.flurryKey != null) {
			// Flurry sessions follow onStart and onStop and run only when a key was configured.
			FlurryAgent.onStartSession(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Flurry needs stopping here too
		if (AnalyticsHolder.flurryKey != null) {
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// Renderer

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		nativeReshape(width, height);

		// Every change reshapes, but only the first after creation or a pause resumes: after
		// onPause the count is 0, the next change makes it 1 and calls nativeResume, and a later
		// rotation makes it 2 and only reshapes.
		if (++surfaceChangeCount == 1) {
			nativeResume();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width, height;

		// Swaps dimensions in portrait, so 1080x1920 portrait metrics are passed as width 1920 and
		// height 1080.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = metrics.heightPixels;
			height = metrics.widthPixels;
		} else {
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}

		nativeGlInit(width, height, metrics.xdpi, metrics.ydpi);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		// Chains continuous rendering only while nativeDraw returns 1; otherwise drawing waits for
		// the next requestRender.
		if (nativeDraw() == 1) {
			surfaceView.requestRender();
		}
	}
}
