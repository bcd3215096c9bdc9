package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

import android.graphics.Typeface;

/**
 * Typefaces by name.
 */
public class FontManager {

    public Typeface getTypeface(String name) {
        return Typeface.create(name, Typeface.NORMAL);
    }
}
