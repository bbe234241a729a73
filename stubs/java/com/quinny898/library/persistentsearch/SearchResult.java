package com.quinny898.library.persistentsearch;

/**
 * Stand-in for the persistent search library (not served here): one result of the search box,
 * shown by its title.
 */
public class SearchResult {

    public String title;

    public SearchResult(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
