/*
 * Groups the six activity classes of one edition, so that the tests both editions share can run
 * against either one.
 */
package com.belravel;

import android.app.Activity;

/**
 * One edition's screens, for the job tests both editions share.
 */
public class Edition {
    public final Class<? extends Activity> home, lessons, lesson, favourites, config, test;

    /**
     * The arguments map to home, lessons, lesson, favourites, config and test, in that order.
     */
    public Edition(Class<? extends Activity> home, Class<? extends Activity> lessons,
            Class<? extends Activity> lesson, Class<? extends Activity> favourites,
            Class<? extends Activity> config, Class<? extends Activity> test) {
        this.home = home;
        this.lessons = lessons;
        this.lesson = lesson;
        this.favourites = favourites;
        this.config = config;
        this.test = test;
    }
}
