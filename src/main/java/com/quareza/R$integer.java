package com.quareza;

/**
 * Type 0x0a. Only the id lives here; the integer value itself comes from the resource table.
 */
public final class R$integer {
    public static final int google_play_services_version = 0x7f0a0000;
}
