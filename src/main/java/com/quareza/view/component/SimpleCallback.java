/*
 * Single-method callback with no arguments, invoked through onDone.
 */
package com.quareza.view.component;

public interface SimpleCallback {
    public void onDone();
}
