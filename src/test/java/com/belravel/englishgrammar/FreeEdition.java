/*
 * Gathers the free edition's screen classes into the one Edition that every free-edition test
 * returns from edition().
 */
package com.belravel.englishgrammar;

import com.belravel.Edition;

final class FreeEdition {
    static final Edition SCREENS = new Edition(ListTypesActivity.class, ListStoriesActivity.class,
            DetaiActivity.class, MyStoriesActivity.class, ConfigActivity.class, TestActivity.class);

    private FreeEdition() {
    }
}
