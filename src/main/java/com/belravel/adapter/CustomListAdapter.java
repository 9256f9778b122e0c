/*
 * Binds a list of strings to rows of the list_group layout. getCount and getItem read the list
 * directly, and the item id is simply the row position. getView reuses a recycled row when one is
 * passed in, shows the string after CommonHelper.firstUpperCase as parsed HTML, and fills the
 * second label with the same fixed text on every row.
 */
package com.belravel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belravel.englishgrammar.R;
import com.belravel.helper.CommonHelper;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<String> vocs;

	public CustomListAdapter(Activity activity, ArrayList<String> vocs) {
		this.activity = activity;
		this.vocs = vocs;
	}

	@Override
	public int getCount() {
		return vocs.size();
	}

	@Override
	public Object getItem(int location) {
		return vocs.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is looked up once, when the first row is built, and kept for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_group, null);

		TextView tt = (TextView) convertView.findViewById(R.id.lblListHeader);
		tt.setText(Html.fromHtml(CommonHelper.firstUpperCase(vocs.get(position))));
		
		TextView mean = (TextView) convertView.findViewById(R.id.mean);
		mean.setText(Html.fromHtml(CommonHelper.firstUpperCase("information")));
		
		return convertView;
	}

}
