/*
 * Holds view attribute arrays and the index constants that read positions in them. Each index fits
 * only arrays longer than its value.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.resources;

/**
 * Index constants are positions in the arrays below. The padding, rounded, text and view arrays
 * hold the same values as ThemeStyleables' padding, rounded-corner, text-style and view-border
 * arrays.
 */
public final class ViewStyleables {


    /**
     * The Base indices 0 to 2 span the three entries of attrsPaddingGroup and attrsBorderGroup.
     */
    public static final int indexBaseZero = 0;


    public static final int indexBaseOne = 1;


    public static final int indexBaseTwo = 2;


    /**
     * The AltBase pair fits the two-entry attrsSpinnerGroup and attrsTitleGroup; indexBaseTwo on
     * either would go out of bounds.
     */
    public static final int indexAltBaseZero = 0;


    public static final int indexAltBaseOne = 1;


    public static final int[] attrsPaddingGroup = {
        16843173, 16843551,
        2130968627
    };


    public static final int[] attrsRoundedGroup = {
        2130968960, 2130968961,
        2130968962, 2130968963,
        2130968964, 2130968965,
        2130968966
    };


    public static final int[] attrsTextGroup = {
        16844082, 16844083,
        16844095, 16844143,
        16844144, 2130968958,
        2130968967, 2130968968,
        2130968969, 2130969551
    };


    public static final int[] attrsBorderGroup = {
        16842755, 16842960,
        16842961
    };


    /**
     * Keeps the first and third values of attrsBorderGroup, so the third border value sits at
     * index 1 here.
     */
    public static final int[] attrsSpinnerGroup = {
        16842755, 16842961
    };


    public static final int[] attrsViewGroup = {
        16843165, 16843166,
        16843169, 16843170,
        16843171, 16843172,
        16843265, 16843275,
        16844048, 16844049,
        16844050, 16844051
    };


    public static final int[] attrsTitleGroup = {
        16843173, 16844052
    };
}
