/*
 * Lists nearby Wi-Fi networks and opens the charging screen when any row is tapped. onCreate
 * registers a receiver for scan results and starts a scan. Each result broadcast rebuilds the name
 * and security-label lists and sets a new adapter, and onDestroy unregisters the receiver.
 */
package com.lantebex.wifichargerprank;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SelectNetworkActivity extends Activity {
	
	ListView listView;

	WifiManager mWifiManager;
	BroadcastReceiver mWifiScanReceiver;
	List<ScanResult> mScanResults;
	
	List<String> wifis,states;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_network);
		listView = (ListView) findViewById(R.id.listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is ignored, so any row opens MainActivity; finish removes this screen
				// so that back does not return to it.
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				finish();
	        }
		});
		
        mWifiScanReceiver = new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                // Code to execute when SCAN_RESULTS_AVAILABLE_ACTION event occurs
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
                
                	mScanResults = null;
                		
                	// Returns a <list> of scanResults
                	mScanResults = mWifiManager.getScanResults();
                	
                	// New lists on each broadcast make a later scan replace the rows instead of
                	// appending to them.
                	wifis = new ArrayList<String>();
                	states = new ArrayList<String>();
                	
                	for (ScanResult scanResult : mScanResults) {
                		
                		// 'XX' = SSID of available network
                		wifis.add(scanResult.SSID);
                		
                		// 'cc' = capabilities of network
                		String capabilities = scanResult.capabilities;
                		// Takes characters 1 to 3 of the capabilities text, clamped with Math.min
                		// so short strings cannot throw: "[WPA2-PSK-CCMP]" yields "WPA", "[ESS]"
                		// yields "ESS", and an empty string yields an empty label.
                		states.add(capabilities.substring(Math.min(1, capabilities.length()), Math.min(4, capabilities.length())));
                		
                		// method to convert 'dBm' to 'num of bars'
                		System.out.println(WifiManager.calculateSignalLevel(scanResult.level, 5));
                		
                	} // end Loop

                	CustomListAdapter adapter=new CustomListAdapter(SelectNetworkActivity.this,wifis,states);
                	listView.setAdapter(adapter);
            	} // end 'if'
             } // end onReceive
        }; // end 'new BroadcastReceiver'
       
        // Get WiFi service
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The receiver is registered before startScan so that the result broadcast is not missed.
        registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Trigger scan
        mWifiManager.startScan();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // mWifiManager being non-null marks that onCreate registered the receiver; nulling it
        // after unregistering prevents a second unregister.
        if (mWifiManager != null) {
            unregisterReceiver(mWifiScanReceiver); 
            mWifiManager = null;
        }

    }
}
