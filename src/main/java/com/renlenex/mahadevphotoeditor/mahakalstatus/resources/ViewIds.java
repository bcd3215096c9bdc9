/*
 * Holds three int constants, referenced by name as view ids for a title, an icon and a button.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.resources;

public final class ViewIds {

    public static final int titleViewId = 2131296485;
  
    public static final int iconViewId = 2131296802;


    public static final int buttonViewId = 2131296902;
}
