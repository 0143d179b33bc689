package com.quareza;

/**
 * Raw ids use type 0x05 and are read as byte streams, not parsed resources.
 */
public final class R$raw {
    public static final int apploikeystore = 0x7f050000;
    public static final int gtm_analytics = 0x7f050001;
}
