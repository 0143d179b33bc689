/*
 * Declares an empty interface; PassportFragment stores one, but it defines no methods.
 */
package com.quareza.view.passport;

public interface PassportListener {
}
