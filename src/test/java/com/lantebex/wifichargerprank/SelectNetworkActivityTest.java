/*
 * Tests the network list screen against the shadow WifiManager. The scan helper sets fake results,
 * and the row helper renders one adapter row as name | state. Each test sets the scan list before
 * building the activity.
 */
package com.lantebex.wifichargerprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectNetworkActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the arguments as SSID and capabilities pairs. An odd count throws
	 * ArrayIndexOutOfBoundsException, and each call replaces the whole list.
	 */
	private void scan(String... ssidAndCapabilities) {
		List<ScanResult> results = new ArrayList<>();
		for (int i = 0; i < ssidAndCapabilities.length; i += 2) {
			ScanResult result = new ScanResult();
			result.SSID = ssidAndCapabilities[i];
			result.capabilities = ssidAndCapabilities[i + 1];
			results.add(result);
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
	}

	private static String row(ListView listView, int position) {
		// Uses a fresh view with no recycled one, so the text is what the adapter binds for that
		// position.
		View row = listView.getAdapter().getView(position, null, listView);
		return ((TextView) row.findViewById(R.id.networkName)).getText() + " | "
				+ ((TextView) row.findViewById(R.id.networkState)).getText();
	}

	@Test
	public void scanFillsAndReplacesTheListAndDestroyUnregisters() {
		scan("Home", "[WPA2-PSK-CCMP][ESS]", "Cafe", "[ESS]");
		ActivityController<SelectNetworkActivity> controller = Robolectric.buildActivity(SelectNetworkActivity.class).setup();
		ListView listView = controller.get().findViewById(R.id.listView);
		assertEquals(2, listView.getCount());
		// Rows keep scan order. A WPA2 capability string is expected to show WPA, and a bare [ESS]
		// to show ESS.
		assertEquals("Home | WPA", row(listView, 0));
		assertEquals("Cafe | ESS", row(listView, 1));

		scan("Office", "[WEP][ESS]", "Open", "");
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// The list changes only once the main looper delivers the broadcast. It then holds only
		// the new scan, not four rows.
		ShadowLooper.idleMainLooper();
		assertEquals(2, listView.getCount());
		assertEquals("Office | WEP", row(listView, 0));
		// Empty capabilities are expected to give an empty state.
		assertEquals("Open | ", row(listView, 1));

		controller.destroy();
		// After destroy, no receiver may remain registered with the shadow application.
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		// A second direct onDestroy, after the receiver is gone, must not throw.
		controller.get().onDestroy();
	}

	@Test
	public void tappingARowOpensTheChargerAndClosesTheList() {
		scan("Home", "[WPA2-PSK-CCMP][ESS]");
		SelectNetworkActivity activity = Robolectric.buildActivity(SelectNetworkActivity.class).setup().get();
		ListView listView = activity.findViewById(R.id.listView);
		// A null view is enough, since the click goes to the item listener with position 0.
		listView.performItemClick(null, 0, 0);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
