/*
 * Declares one callback, onClosed, which WebPageFragment calls each time it stops.
 */
package com.quareza.view.passport;

public interface PageCloseListener {
    
    public void onClosed();

}
