package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

import android.graphics.Typeface;

/**
 * Typefaces by name, from the font families the system has (sans-serif, serif, monospace ...). An
 * unknown name gives the default family.
 */
public class FontManager {

    public Typeface getTypeface(String name) {
        return Typeface.create(name, Typeface.NORMAL);
    }
}
