/*
 * Runs one simulated session as a single JUnit test that prints what it sees and asserts nothing.
 * The fake device state is set up first: a sticky battery intent and the shadow Wi-Fi scan list.
 * Both are in place before any activity code runs. The second screen is built from the intent that
 * the first screen recorded with the shadow application, and start turns each such intent into a
 * set-up activity. Time moves only on the main looper's virtual clock, so the loop takes no real
 * time.
 */
package com.lantebex.wifichargerprank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric hosts the app. Plays the device's part (battery broadcast, Wi-Fi scan
 * results), starts the launcher activity, prints its rows, taps the first one and prints the
 * charger screen every 30 seconds until it is full.
 * Run: mvn -q test -Dtest=LaunchApp -Dnetworks=Home:[WPA2-PSK-CCMP][ESS],Cafe:[ESS] -Dbattery=97
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The intent is sent sticky, so a later registerReceiver for this action still returns it.
		// The scale is fixed at 100, so -Dbattery is a percent. A value that is not a number
		// throws NumberFormatException.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(System.getProperty("battery", "50")))
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		List<ScanResult> results = new ArrayList<>();
		// Each entry is split at its first colon, so "Cafe:[ESS]" gives SSID Cafe and capabilities
		// [ESS]. An entry with no colon makes indexOf return -1, and substring then throws.
		for (String network : System.getProperty("networks", "Home:[WPA2-PSK-CCMP][ESS]").split(",")) {
			ScanResult result = new ScanResult();
			result.SSID = network.substring(0, network.indexOf(':'));
			result.capabilities = network.substring(network.indexOf(':') + 1);
			results.add(result);
		}
		// Replaces the whole list that the shadow WifiManager reports as scan results.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);

		// Starts whichever activity the manifest marks as launcher, without naming a class.
		Activity list = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		ListView listView = list.findViewById(R.id.listView);
		for (int i = 0; i < listView.getCount(); i++) {
			// Gets each row from the adapter with no recycled view, so the printed text is what
			// the adapter binds for that position.
			View row = listView.getAdapter().getView(i, null, listView);
			System.out.println(((TextView) row.findViewById(R.id.networkName)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.networkState)).getText());
		}
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);

		// getNextStartedActivity only returns the recorded intent. If the click started nothing,
		// it returns null and start fails on getComponent().
		Activity charger = start(shadowOf(app).getNextStartedActivity());
		TextView text = charger.findViewById(R.id.batteryValueTextView);
		ImageView image = charger.findViewById(R.id.chargerImageView);
		// Counts the toasts already printed, so each new toast is added to one line only.
		int toastsShown = 0;
		// At most 101 passes, so the loop ends even if the full-battery toast never comes.
		for (int step = 0; step <= 100; step++) {
			String line = text.getText() + " | "
					+ app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
			if (ShadowToast.shownToastCount() > toastsShown) {
				toastsShown = ShadowToast.shownToastCount();
				line += " | toast: " + ShadowToast.getTextOfLatestToast();
			}
			System.out.println(line);
			// Checked after printing, so the line with the full-battery toast is still shown.
			if ("Battery level : 100%".equals(ShadowToast.getTextOfLatestToast()))
				break;
			// Runs every main-looper task that falls due in the next virtual 30 seconds.
			ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible, so the views can be found on
		// return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
