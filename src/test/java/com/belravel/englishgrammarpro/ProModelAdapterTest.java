/*
 * Supplies ModelAdapterJobs with the pro edition's ModelAdapter, built over the stories the shared
 * tests give.
 */
package com.belravel.englishgrammarpro;

import android.content.Context;
import android.widget.BaseAdapter;

import com.belravel.adapter.Story;
import com.belravel.helper.ImageLoader;
import com.belravel.jobs.ModelAdapterJobs;

import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProModelAdapterTest extends ModelAdapterJobs {
    @Override
    protected BaseAdapter adapter(Context context, List<Story> stories, ImageLoader loader) {
        ModelAdapter adapter = new ModelAdapter(context, stories);
        // The shared tests' loader replaces the adapter's imageLoader field after construction, so
        // image loading goes through the loader they pass in.
        adapter.imageLoader = loader;
        return adapter;
    }
}
