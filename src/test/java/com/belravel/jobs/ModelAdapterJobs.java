/*
 * Tests a row adapter that a subclass supplies through adapter(), built from a list of Story
 * objects and an ImageLoader. A story is added to the list after the adapter is made, so the
 * adapter must keep reading the list it was given. Ids come from add(), which numbers the stories
 * from 7 in order of insertion. The row's image is loaded asynchronously, so the test waits for it
 * to appear.
 */
package com.belravel.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.Screens;
import com.belravel.adapter.Story;
import com.belravel.englishgrammar.R;
import com.belravel.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** ModelAdapter: one row per Story, its image through the caller's ImageLoader (stand-in server). */
public abstract class ModelAdapterJobs {
    /**
     * Each subclass returns the adapter under test, wired to the given stories and loader.
     */
    protected abstract BaseAdapter adapter(Context context, List<Story> stories, ImageLoader loader);

    @Test
    public void oneRowPerStoryWithItsTitleAndImageAlsoForStoriesAddedLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Story> stories = new ArrayList<Story>();
        add(stories, "Nouns");
        add(stories, "Verbs");
        BaseAdapter adapter = adapter(activity, stories, new ImageLoader(activity));
        add(stories, "Adverbs");
        // The third story exists only after the adapter is made. Row 2 showing "Adverbs" proves
        // the adapter reads the shared list after notifyDataSetChanged.
        adapter.notifyDataSetChanged();
        View added = adapter.getView(2, null, new LinearLayout(activity));
        assertEquals("Adverbs", ((TextView) added.findViewById(R.id.label)).getText().toString());
        // The id is 9 because "Adverbs" was added when the list held 2 stories, and 2 + 7 = 9.
        assertEquals(9, adapter.getItemId(2));

        View row = adapter.getView(1, null, new LinearLayout(activity));
        assertEquals(3, adapter.getCount());
        assertEquals(8, adapter.getItemId(1));
        assertEquals("Verbs", ((TextView) row.findViewById(R.id.label)).getText().toString());
        ImageView image = row.findViewById(R.id.icon);
        // The image for "verbs.png" arrives asynchronously, so the test waits until the icon holds
        // a BitmapDrawable.
        Screens.until("the image", () -> image.getDrawable() instanceof BitmapDrawable);
    }

    private static void add(List<Story> stories, String title) {
        Story story = new Story();
        // Ids follow the position of insertion plus 7: Nouns gets 7, Verbs 8 and Adverbs 9. The
        // image name is the lower-cased title with ".png" added.
        story.setId(stories.size() + 7);
        story.setTitle(title);
        story.setIntroImg(title.toLowerCase() + ".png");
        stories.add(story);
    }
}
