/*
 * Keeps recent search queries for suggestions by registering AUTHORITY with DATABASE_MODE_QUERIES
 * in the constructor.
 */
package com.gardatro.cardvalue.uii;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionSampleProvider extends SearchRecentSuggestionsProvider {
    static final String AUTHORITY = "com.android.cbin.SearchSuggestionSampleProvider3";
    static final int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionSampleProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
