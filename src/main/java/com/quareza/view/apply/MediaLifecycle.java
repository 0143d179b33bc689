/*
 * Declares two calls, one closing media and one destroying it.
 */
package com.quareza.view.apply;

public interface MediaLifecycle {

    public void closeMedia();

    public void destroyMedia();
}
