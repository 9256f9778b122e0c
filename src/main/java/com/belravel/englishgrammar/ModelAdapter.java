/*
 * Turns Story items into list rows: each row is inflated from row_story, its label gets the story
 * title and its icon is filled by imageLoader from an address built from the story's intro image
 * name.
 */
package com.belravel.englishgrammar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.adapter.Story;
import com.belravel.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over Story rows. arrayLesson is the caller's list itself, while arraylist is a copy
 * taken here; getCount, getItem, getView and getItemId read the first.
 */
public class ModelAdapter extends BaseAdapter {
	/**
	 * Never assigned in this class, so a caller must set it before the first getView call, which
	 * uses it for every row.
	 */
	public ImageLoader imageLoader;
	LayoutInflater inflater;
	private List<Story> arrayLesson;
	private Context context;
	private ArrayList<Story> arraylist;
	public ModelAdapter(Context context,List<Story> array) {
		inflater = LayoutInflater.from(context);
		this.context=context;
		arrayLesson=array;
		arraylist = new ArrayList<Story>();
		arraylist.addAll(array);
	}
	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Story  mylesson = arrayLesson.get(position);
		View rowView = inflate.inflate(R.layout.row_story, parent, false);
		ImageView intro_img = (ImageView) rowView.findViewById(R.id.icon);
		// The address is the fixed base path followed by the story's intro image name, unchanged.
		String myimage = "http://content.example/android/truyen_ngan/"+mylesson.getIntroImg();
		imageLoader.DisplayImage(myimage, intro_img);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		String TenBai = mylesson.getTitle();
		textView.setText(TenBai);
		return rowView;

	}
	@Override
	public int getCount() {
		return arrayLesson != null ? arrayLesson.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null or empty list this returns the boxed Integer 0 instead of a Story, so a
		// caller that casts the result must check first.
		return (arrayLesson != null && arrayLesson.size()> 0) ? arrayLesson.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		Story  mylesson = arrayLesson.get(position);
		return mylesson.getId();
	}
}
