/*
 * Defines two signature kinds, SIG_SIMPLE and SIG_COMPLEX, with no other data.
 */
package com.quareza.model;

public enum APISignatureType {
    SIG_SIMPLE,

    SIG_COMPLEX,
}
