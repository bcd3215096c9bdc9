/*
 * Holds three fixed integer id constants, named FIRST to THIRD, for other code to reference.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.resources;

/**
 * Resource id constants.
 */
public final class DimenResourceIds {

    public static final int FIRST = 2131165344;
    public static final int SECOND = 2131165345;
    public static final int THIRD = 2131165346;
}
