/*
 * Renders each scanned network as one row, taking the name and the security label from two
 * parallel lists at the same index. The superclass receives only the name list, so that list sets
 * the row count and the label list must be at least as long.
 */
package com.lantebex.wifichargerprank;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter<String> {
	
	private Activity context;
	List<String> wifis,states;

	public CustomListAdapter(Activity context,List<String> networkwifis,List<String> networkstates) {

		super(context, R.layout.item_network_list , networkwifis);
		this.context=context;
		this.wifis=networkwifis;
		this.states=networkstates;
	}
	 
	public View getView(int position, View view, ViewGroup parent) {
		
		// Inflates a fresh row on every call instead of reusing the passed view, then fills both
		// text fields from index position.
		LayoutInflater inflater=context.getLayoutInflater();
		View rowView =inflater.inflate(R.layout.item_network_list, null,false);
		
		TextView networkName = (TextView) rowView.findViewById(R.id.networkName);
		TextView networkState = (TextView) rowView.findViewById(R.id.networkState);
		
		ImageView networkIcon = (ImageView) rowView.findViewById(R.id.networkicon);
		
		networkName.setText(this.wifis.get(position));
		networkState.setText(this.states.get(position));
		
		return rowView;	
	}
	
}
