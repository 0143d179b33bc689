/*
 * Callback a SearchFragment calls after it searches or clears the form.
 */
package com.quareza.view.search;

public interface SearchListener {
    void onSearchComplete();
}
