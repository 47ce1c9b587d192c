/*
 * Simulates charging: the real battery percentage is read once, then raised by one every 30
 * seconds until it reaches 100, while the charger image cycles through five frames each second.
 * handler2 takes only the first tick; every later tick and every frame goes through handler, which
 * affichage creates anew, so clearing handler stops both. The OFF and ON buttons pause and resume
 * the pair, onStop and onRestart do the same around visibility, and allowCharging records which
 * state is active.
 */
package com.lantebex.wifichargerprank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

	TextView batteryValueTextView;
	ImageView chargerImageView;
	Handler handler,handler2;
	Runnable r1,r2,r3,r4,r5,rBatteryText;
	
	ImageView onImageView,offImageView;
	
	/**
	 * Displayed value; each tick shows it and then increments it, and every tick and button checks
	 * for 100 as the stopping value.
	 */
	public int batteryPercent;
	
	//Pour la simulation de la charge
	public String img[] = new String[]{"run0","run1","run2","run3","run4"};
	
	//Boolean qui détermine si le boutton principale est ON ou OFF
	boolean allowCharging = true;
	
	
	//ADS
	AdView adView;
	
	InterstitialAd inter;
	
	/**
	 * Lets the interstitial appear by itself only on its first load; later loads wait for the back
	 * button.
	 */
	boolean interWasCalledAtLeastOne=false;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//ban ad
		adView = (AdView) findViewById(R.id.ads);
		adView.loadAd(new AdRequest.Builder().build());
		
		//inter ad
		inter = new InterstitialAd(getApplicationContext());
		inter.setAdUnitId(getString(R.string.admob_interstitial_id));
		inter.loadAd(new AdRequest.Builder().build());
		inter.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(!interWasCalledAtLeastOne) {
					interWasCalledAtLeastOne=true;
					inter.show();	
				}
			}
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Reloading after each close keeps an ad ready for onBackPressed.
				inter.loadAd(new AdRequest.Builder().build());
			}
		});
		
		chargerImageView = (ImageView) findViewById(R.id.chargerImageView);
		batteryValueTextView = (TextView) findViewById(R.id.batteryValueTextView);
		onImageView = (ImageView) findViewById(R.id.onImageView);
		offImageView = (ImageView) findViewById(R.id.offImageView);
		
		// Tick used by the ON button and onRestart; it matches the first tick in onCreate except
		// that it does not clear handler2 on reaching 100.
		rBatteryText = new Runnable() {
			@Override
			public void run() {
				if(batteryPercent != 100) {
					// Post-increment shows the current value before raising it: at 57 the text
					// reads 57 % and the next tick, 30 seconds later, reads 58 %.
					batteryValueTextView.setText(" "+batteryPercent+++" %");
					// Reposts on handler, not handler2, so the tick shares the frame animation's
					// queue and is cancelled with it.
					handler.postDelayed(this, 30000);
				}else {
					if(handler != null)
					handler.removeCallbacksAndMessages(null);
					batteryValueTextView.setText(" "+100+" %");
					chargerImageView.setImageDrawable(getResources().getDrawable(R.drawable.run4));
					Toast.makeText(getApplicationContext(), "Battery level : "+100+"%", Toast.LENGTH_SHORT).show();
				}
				
			}
		};
		
		//Clic sur le bouton OFF
		offImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(allowCharging && batteryPercent != 100) {
					allowCharging = false;
					Toast.makeText(getApplicationContext(), "Battery OFF", Toast.LENGTH_SHORT).show();
					if(handler != null)
					handler.removeCallbacksAndMessages(null);
					if(handler2 != null)
					handler2.removeCallbacksAndMessages(null);
					
					// Freezes the image on a frame matching the level: below 20 run0, 20 to 39
					// run1, 40 to 59 run2, 60 to 79 run3; from 80 to 99 no branch applies and the
					// last drawn frame stays.
					if(batteryPercent < 20) {
						chargerImageView.setImageDrawable(getResources().getDrawable(R.drawable.run0));
					}else if(batteryPercent < 40){
						chargerImageView.setImageDrawable(getResources().getDrawable(R.drawable.run1));
					}else if(batteryPercent < 60){
						chargerImageView.setImageDrawable(getResources().getDrawable(R.drawable.run2));
					}else if(batteryPercent < 80){
						chargerImageView.setImageDrawable(getResources().getDrawable(R.drawable.run3));
					}
				}
				
			}
		});
		
		//Clic sur le bouton ON
		onImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!allowCharging && batteryPercent != 100) {
					allowCharging = true;
					
					Toast.makeText(getApplicationContext(), "Battery ON", Toast.LENGTH_SHORT).show();
					
					// The tick is posted at once, and affichage then builds a new handler before
					// it runs, so its reposts go to that handler.
					handler2.post(rBatteryText);
					affichage(chargerImageView);
				}
				
			}
		});
		
		
		//Obtenir la valeur actuel de la batterie;
		batteryPercent=batteryLevel(this);
		
		// A full battery at creation skips the animation and shows the finished state; handler2
		// then stays null, but the ON button and onRestart only use it when the value is not 100.
		if(batteryPercent != 100){
			
			handler2 = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if(batteryPercent != 100) {
						batteryValueTextView.setText(" "+batteryPercent+++" %");
						handler.postDelayed(this, 30000);
					}else {
						if(handler != null)
						handler.removeCallbacksAndMessages(null);
						if(handler2 != null)
						handler2.removeCallbacksAndMessages(null);
						
						batteryValueTextView.setText(" "+100+" %");
						chargerImageView
						.setImageDrawable(getResources().getDrawable(
								R.drawable.run4));
						Toast.makeText(getApplicationContext(), "Battery level : "+100+"%", Toast.LENGTH_SHORT).show();
					}
					
				}
			};
			// handler is still null here, but affichage on the next line sets it before this
			// posted tick runs on the main thread, so the repost inside run finds it.
			handler2.post(r);
			affichage(chargerImageView);
		}else if(batteryPercent == 100) {
			
			if(handler != null)
			handler.removeCallbacksAndMessages(null);
			
			batteryValueTextView.setText(" "+100+" %");
			chargerImageView
			.setImageDrawable(getResources().getDrawable(
					R.drawable.run4));
			Toast.makeText(getApplicationContext(), "Battery level : "+100+"%", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Clears both queues so no tick or frame fires once the screen is not visible; onRestart
		// starts them again on return.
		if(handler2 != null)
		handler2.removeCallbacksAndMessages(null);
		
		if(handler != null)
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if(allowCharging && batteryPercent != 100) {
			// Resumes after the full 30-second delay, so returning to the screen does not add an
			// immediate extra percent.
			handler2.postDelayed(rBatteryText, 30000);
			affichage(chargerImageView);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(inter.isLoaded())
		inter.show();
		
		super.onBackPressed();
	}
	
	/**
	 * Starts an endless frame loop: r1 to r5 each show one of run0 to run4 and post the next after
	 * one second, with r5 posting r1 again. The loop stops only when handler's queue is cleared.
	 */
	public void affichage(final ImageView imageView) {

		handler = new Handler();
		
		r1 = new Runnable() {

			@Override
			public void run() {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.run0));
				handler.postDelayed(r2, 1000);
			}
		};

		r2 = new Runnable() {

			@Override
			public void run() {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.run1));
				handler.postDelayed(r3, 1000);
			}
		};

		r3 = new Runnable() {

			@Override
			public void run() {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.run2));
				handler.postDelayed(r4, 1000);
			}
		};

		r4 = new Runnable() {

			@Override
			public void run() {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.run3));
				handler.postDelayed(r5, 1000);
			}
		};

		r5 = new Runnable() {

			@Override
			public void run() {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.run4));
				handler.postDelayed(r1, 1000);
			}
		};
		handler.post(r1);

	}

	
	public int batteryLevel(Context context) {
		// Registering a null receiver only returns the last sticky battery broadcast. Integer
		// division turns level 45 on scale 50 into 90, and missing extras give 0.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return level * 100 / scale;
	}

}
