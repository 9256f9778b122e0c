/*
 * Gathers the pro edition's screen classes into the one Edition that every pro-edition test
 * returns from edition().
 */
package com.belravel.englishgrammarpro;

import com.belravel.Edition;

final class ProEdition {
    static final Edition SCREENS = new Edition(ListTypesActivity.class, ListLessonsActivity.class,
            DetaiActivity.class, MyStoriesActivity.class, ConfigActivity.class, TestActivity.class);

    private ProEdition() {
    }
}
