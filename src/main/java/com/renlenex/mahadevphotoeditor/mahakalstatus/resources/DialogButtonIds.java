/*
 * Holds a single int constant, referenced by name as a dialog button resource id.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.resources;

public final class DialogButtonIds {

    public static final int dialogButtonResId = 2131230804;
}
