package com.jalrinor.metro.lib.utils;

/**
 * Draws the glowing outline of a dragged widget; the drawer keeps one at hand.
 */
public class HolographicOutlineHelper {
}
