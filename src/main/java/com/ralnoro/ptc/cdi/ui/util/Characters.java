package com.ralnoro.ptc.cdi.ui.util;

/**
 * An interface containing a few UI character constants.
 */
public interface Characters {
    /**
     * Filled geometric shapes in the Unicode range 25A0 to 25FF, used as arrow glyphs.
     */
    public static final char UP_SYMBOL='\u25B2';
    public static final char DOWN_SYMBOL='\u25BC';
    public static final char LEFT_SYMBOL='\u25C4';
    public static final char RIGHT_SYMBOL='\u25BA';
}
