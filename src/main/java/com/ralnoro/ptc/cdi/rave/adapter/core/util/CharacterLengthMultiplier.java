package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * For SAS tables created from RAVE ODM data, an approximate max column length
 * multiplier for SAS character columns.
 */
public enum CharacterLengthMultiplier
{
    ONE(1, "ASCII characters only"),
    TWO(2, "Most latin-derived alphabets"),
    THREE(3, "All characters in the UTF-8 basic multilingual plane"),
    FOUR(4, "All UTF-8 characters, including Chinese, Japanese, and Korean");

    private int multiplier;
    private String text;
    private static final Map<Integer, CharacterLengthMultiplier> LOOKUP = new HashMap<Integer, CharacterLengthMultiplier>();

    private CharacterLengthMultiplier(int count, String text)
    {
        this.multiplier = count;
        this.text = text;
    }

    /**
     * Lookup interface for this enum.
     */
    static
    {
        // Keys are the multipliers 1 to 4, one entry per constant; get() falls back to FOUR for
        // any other value, such as 0 or 5.
        for (CharacterLengthMultiplier s : EnumSet.allOf(CharacterLengthMultiplier.class))
            LOOKUP.put(s.getMultiplier(), s);
    }

    /**
     * Gets the numeric multiplier
     *
     * @return The numeric multiplier.
     */
    public int getMultiplier()
    {
        return multiplier;
    }

    /**
     * Gets the text.
     *
     * @return The text.
     */
    public String getText()
    {
        return text;
    }

    private static String SEPARATOR_FULLTEXT = " - ";

    /**
     * Full text as the number followed by a dash, then the text.
     */
    public String getFullText()
    {
        // For TWO this gives "2 - Most latin-derived alphabets"; toString() returns the same text.
        return "" + multiplier + SEPARATOR_FULLTEXT + getText();
    }

    /**
     * Get the enum instance for a given column multiplier.
     *
     * @param multiplier The multiplier.
     * @return The CharacterLengthMultiplier or the default.
     */
    public static CharacterLengthMultiplier get(int multiplier)
    {
        // An unknown multiplier is not an error: it silently maps to the default, the widest
        // setting.
        CharacterLengthMultiplier clm = LOOKUP.get(multiplier);
        if (clm == null)
            clm = getDefault();
        return clm;
    }

    @Override
    public String toString()
    {
        return getFullText();
    }

    /**
     * Get the number of values this enum holds
     *
     * @return The enum max multipler size
     */
    public int getValueCount()
    {
        // Always 4 for the current constants; grows as constants are added.
        return EnumSet.allOf(CharacterLengthMultiplier.class).size();
    }

    public static CharacterLengthMultiplier getDefault()
    {
        return FOUR;
    }

}
