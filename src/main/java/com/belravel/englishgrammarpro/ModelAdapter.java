/*
 * Feeds a list view with story rows: the count, items and row ids are read from the list passed
 * in, and each row shows a story's title and an icon fetched by URL. No method here reads the copy
 * made at construction.
 */
package com.belravel.englishgrammarpro;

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
 * Adapter over Story rows. Counts, items, rows and ids come from the caller's list; a separate
 * copy is also taken.
 */
public class ModelAdapter extends BaseAdapter {
	 
	LayoutInflater inflater;
	private List<Story> arrayLesson;
	private ArrayList<Story> arraylist;
	public ImageLoader imageLoader;
	private Context context;
    public ModelAdapter(Context context, List<Story> array) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrayLesson = array;
        this.arraylist = new ArrayList<Story>();
		// The copy is taken once, here. Later changes to the passed list reach every method
		// but not the copy.
		this.arraylist.addAll(array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A new row is inflated on every call and convertView is ignored, so rows are never
    	// recycled.
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Story mylesson = arrayLesson.get(position);
    	
        View rowView = inflater.inflate(R.layout.row_story, parent, false);
        ImageView intro_img = (ImageView) rowView.findViewById(R.id.icon);
		// The icon address is a fixed base address followed by the story's intro image name.
		String myimage = "http://stories-host.example/android/truyen_ngan/"+mylesson.getIntroImg();
		imageLoader.DisplayImage(myimage, intro_img); 
		TextView textView = (TextView) rowView.findViewById(R.id.label);
        String TenBai= mylesson.getTitle();
        textView.setText(TenBai);
        
        return rowView;
        
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return (arrayLesson != null) ? arrayLesson.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        // For a null or empty list this returns the boxed Integer 0 rather than a Story.
        return (arrayLesson != null && arrayLesson.size() > 0) ? arrayLesson.get(position) : 0;
    }
    
    @Override
    public long getItemId(int position) {
    	// The row id is the story's own id, so it stays with the story rather than with its
    	// position.
    	final Story mylesson = arrayLesson.get(position);
    	return mylesson.getId();
    }
}
