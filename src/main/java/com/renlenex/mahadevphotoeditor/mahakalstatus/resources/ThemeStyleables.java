/*
 * Holds theme attribute arrays and the index constants that read positions in them. An index only
 * fits an array longer than the index's value.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.resources;

/**
 * Each index constant is a position within one of the attribute arrays below, so reordering or
 * inserting entries changes what that index reads.
 */
public final class ThemeStyleables {


    /**
     * indexOne through indexSix cover positions 0 to 5, exactly the six entries of attrsCardView
     * and attrsCompoundButton.
     */
    public static final int indexOne = 0;


    public static final int indexTwo = 1;


    public static final int indexThree = 2;


    public static final int indexFour = 3;


    public static final int indexFive = 4;


    public static final int indexSix = 5;


    /**
     * The Alt pair covers positions 0 and 1, matching the two-entry attrsDivider and attrsSpinner;
     * indexSix on those arrays would throw ArrayIndexOutOfBoundsException.
     */
    public static final int indexAltZero = 0;


    public static final int indexAltOne = 1;


    /**
     * The Mode indices run 0 to 3, the full length of the four-entry attrsGradient.
     */
    public static final int indexModeZero = 0;


    public static final int indexModeOne = 1;


    public static final int indexModeTwo = 2;


    public static final int indexModeThree = 3;


    /**
     * Every array lists its values in ascending order. attrsCardView and attrsCompoundButton hold
     * identical values.
     */
    public static final int[] attrsCardView = {
        16843036, 16843156,
        16843157, 16843158,
        16843532, 16843533
    };


    public static final int[] attrsDivider = {
        16842960, 16843161
    };


    public static final int[] attrsGradient = {
        16843161, 16843849,
        16843850, 16843851
    };


    public static final int[] attrsPadding = {
        16843173, 16843551,
        2130968627
    };


    public static final int[] attrsRoundedCorners = {
        2130968960, 2130968961,
        2130968962, 2130968963,
        2130968964, 2130968965,
        2130968966
    };


    public static final int[] attrsTextStyle = {
        16844082, 16844083,
        16844095, 16844143,
        16844144, 2130968958,
        2130968967, 2130968968,
        2130968969, 2130969551
    };


    public static final int[] attrsViewBorder = {
        16843165, 16843166,
        16843169, 16843170,
        16843171, 16843172,
        16843265, 16843275,
        16844048, 16844049,
        16844050, 16844051
    };


    /**
     * attrsSpinner shares its first value with attrsPadding, so both read that value at position
     * 0.
     */
    public static final int[] attrsSpinner = {
        16843173, 16844052
    };


    public static final int[] attrsCompoundButton = {
        16843036, 16843156,
        16843157, 16843158,
        16843532, 16843533
    };


    /**
     * With a single entry, only position 0 (indexOne, indexAltZero or indexModeZero) is valid
     * here.
     */
    public static final int[] attrsTitleBar = {
        16843161
    };
}
