/*
 * Checks the charger screen's counting, frames, toasts and interstitial against Robolectric's
 * virtual main-looper clock, so waits of many minutes take no real time. Each test calls start to
 * send a sticky battery intent, then drives the MainActivity lifecycle itself. The text helper
 * reads the percent label, and the image helper reads the charger drawable back as a resource
 * name. Toast checks use ShadowToast's running count, which a test resets when it needs a fresh
 * count.
 */
package com.lantebex.wifichargerprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Only builds the controller, so each test picks its own lifecycle steps. The broadcast goes
	 * first so it is already stored when the activity registers.
	 */
	private ActivityController<MainActivity> start(int level, int scale) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
		return Robolectric.buildActivity(MainActivity.class);
	}

	private static String text(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.batteryValueTextView)).getText().toString();
	}

	private String image(MainActivity activity) {
		ImageView image = activity.findViewById(R.id.chargerImageView);
		// Maps the drawable back to its resource entry, so frames compare as names such as run2.
		return app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	private static void wait(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	@Test
	public void countsUpEveryThirtySecondsWithTheAnimation() {
		// Level 45 on scale 50 is expected to show 90, so the percent is level over scale.
		MainActivity activity = start(45, 50).setup().get();
		assertEquals(" 90 %", text(activity));
		// Checks five one-second frames, run0 to run4, then the wrap back to run0 at 5 s. The 25 s
		// after that makes 30 s in all, the first step to 91.
		for (int frame = 0; frame < 5; frame++, wait(1))
			assertEquals("run" + frame, image(activity));
		assertEquals("run0", image(activity));
		wait(25);
		assertEquals(" 91 %", text(activity));
	}

	@Test
	public void reachingOrStartingAtFullShowsRun4AndTheToast() {
		MainActivity activity = start(99, 100).setup().get();
		assertEquals(" 99 %", text(activity));
		// The 32 s covers the first 30 s step to 100. After that the frame must stay at run4, and
		// this is checked again 3 s later.
		wait(32);
		assertEquals(" 100 %", text(activity));
		assertEquals("run4", image(activity));
		assertEquals("Battery level : 100%", ShadowToast.getTextOfLatestToast());
		wait(3);
		assertEquals("run4", image(activity));

		// Clears the first half's toasts, so the count below sees only the second activity's.
		ShadowToast.reset();
		activity = start(100, 100).setup().get();
		assertEquals(" 100 %", text(activity));
		assertEquals("run4", image(activity));
		assertEquals("Battery level : 100%", ShadowToast.getTextOfLatestToast());
		// Off at full adds no toast, so the count stays at 1.
		activity.findViewById(R.id.offImageView).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void offFreezesByPercentAndOnResumes() {
		MainActivity activity = start(45, 100).setup().get();
		// Off at 3 s is expected to hold frame run2 and keep 45 through 300 s.
		wait(3);
		activity.findViewById(R.id.offImageView).performClick();
		assertEquals("Battery OFF", ShadowToast.getTextOfLatestToast());
		assertEquals("run2", image(activity));
		wait(300);
		assertEquals(" 45 %", text(activity));
		assertEquals("run2", image(activity));
		activity.findViewById(R.id.offImageView).performClick();
		// A second Off while already off shows no toast.
		assertEquals(1, ShadowToast.shownToastCount());

		activity.findViewById(R.id.onImageView).performClick();
		assertEquals("Battery ON", ShadowToast.getTextOfLatestToast());
		// On restarts the frames at run0. After 31 s more the expected value is 47.
		wait(1);
		assertEquals("run0", image(activity));
		wait(30);
		assertEquals(" 47 %", text(activity));
		// On while already on shows no toast, so the count stays at 2.
		activity.findViewById(R.id.onImageView).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		// 1800 s is more than the 53 steps of 30 s needed to go from 47 to 100.
		wait(1800);
		assertEquals(" 100 %", text(activity));
		assertEquals("Battery level : 100%", ShadowToast.getTextOfLatestToast());
		wait(3);
		assertEquals("run4", image(activity));
	}

	@Test
	public void stoppingTheScreenStopsTicksAndFrames() {
		ActivityController<MainActivity> controller = start(50, 100).setup();
		// After pause and stop, 61 s covers two 30 s steps, yet neither the percent nor the frame
		// may change.
		controller.pause().stop();
		wait(61);
		assertEquals(" 50 %", text(controller.get()));
		assertEquals("run0", image(controller.get()));
	}

	@Test
	public void interstitialShowsOnFirstLoadAndOnBack() {
		// Runs create() only, then one queued main-looper task. The stub ad fills a load through a
		// posted task, so it is expected to be requested but not yet loaded until the looper is
		// idled.
		MainActivity activity = start(50, 100).create().get();
		ShadowLooper.shadowMainLooper().runOneTask();
		assertTrue(activity.interWasCalledAtLeastOne);
		assertFalse(activity.inter.isLoaded());
		ShadowLooper.idleMainLooper();
		assertTrue(activity.inter.isLoaded());
		// The stub's show() clears loaded and calls onAdClosed at once, so back leaves the ad
		// unloaded and the screen finishing.
		activity.onBackPressed();
		assertFalse(activity.inter.isLoaded());
		assertTrue(activity.isFinishing());
	}
}
