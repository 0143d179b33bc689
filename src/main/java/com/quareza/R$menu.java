package com.quareza;

/**
 * Menu ids use type 0x0d. Pass them only where a menu resource is expected.
 */
public final class R$menu {
    public static final int app_apply_menu = 0x7f0d0000;
    public static final int app_passport_menu = 0x7f0d0001;
    public static final int main = 0x7f0d0002;
}
