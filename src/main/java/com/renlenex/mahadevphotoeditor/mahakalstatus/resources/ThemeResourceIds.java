package com.renlenex.mahadevphotoeditor.mahakalstatus.resources;

/**
 * Single resource id constant.
 */
public final class ThemeResourceIds {

    /**
     * Hard-coded id; changing it makes lookups resolve to a different resource.
     */
    public static final int THEME = 2130969318;
}
