/*
 * Named palette colors stored as packed 0xRRGGBB ints with no alpha byte, plus a separate tile
 * alpha; the trailing comments give each channel in decimal. With a top byte of 0 a color is fully
 * transparent as stored, so callers need to add alpha. For example, (TILE_ALPHA << 24) | RED gives
 * 0xEEE51400.
 */
package com.jalrinor.metro.lib.prefs;

public class MetroColors {

    public static int AMBER   = 0xf0a30a; // 240, 163, 10
    public static int LIME    = 0xa4c400; // 164, 196, 0
    public static int TEAL    = 0x00aba9; // 0, 171, 169
    public static int MAGENTA = 0xd80073; // 216, 0, 115
    public static int CRIMSON = 0xa20025; // 162, 0, 37
    public static int MAUVE   = 0x76608a; // 118, 96, 138
    public static int OLIVE   = 0x6d8764; // 109, 135, 100
    public static int TAUPE   = 0x87794e; // 135, 121, 78
    public static int VIOLET  = 0xaa00ff; // 170, 0, 255
    public static int INDIGO  = 0x6a00ff; // 106, 0, 255
    public static int COBALT  = 0x0050ef; // 0, 80, 239
    public static int STEEL   = 0x647687; // 100, 118, 135

    public static int RED     = 0xe51400; // 229, 20, 0
    public static int PINK    = 0xf472d0; // 244, 114, 208
    public static int ORANGE  = 0xfa6800; // 250, 104, 0
    public static int EMERALD = 0x008a00; // 0, 138, 0
    public static int GREEN   = 0x60a914; // 96, 169, 20
    public static int CYAN    = 0x1ba1e2; // 27, 161, 226
    public static int BROWN   = 0x825a2c; // 130, 90, 44
    public static int YELLOW  = 0xe3c800; // 227, 200, 0

    /**
     * 0xEE is 238 out of 255, about 93 percent opaque.
     */
    public static int TILE_ALPHA = 0xEE;
}
