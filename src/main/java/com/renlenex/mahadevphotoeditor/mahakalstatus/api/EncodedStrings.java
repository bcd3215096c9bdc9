/*
 * Holds the byte tables that ApiKeys turns into text: the content server base URL, endpoint paths,
 * display names, and request parameter names and values. Each byte is four above the character it
 * yields, because ApiKeys.decode subtracts four. Nothing here converts or reads the tables; the
 * ApiKeys getters do that, building a new String on each call.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.api;

/**
 * The class and its fields are package-private, so only classes in this package can see the
 * tables.
 */
class EncodedStrings {

    /**
     * Read by ApiKeys.getBaseUrl only when the content.base.url system property is unset.
     * RequestHelper places the endpoint paths directly after it, with no separator added.
     */
    static byte[] encodedBaseUrl = {108, 120, 120, 116, 119, 62, 51, 51, 123, 105, 102, 101, 116, 109, 50, 102, 112, 101, 103, 111, 119, 116, 101, 103, 105, 101, 116, 116, 119, 50, 103, 115, 113, 51};

    /**
     * Not final, so any class in the package could replace this array; the final tables further
     * down still allow their bytes to be changed in place.
     */
    static byte[] encodedNewestPath = {51, 101, 116, 109, 51, 104, 105, 122, 109, 103, 105, 51, 112, 115, 107, 109, 114};

    /**
     * These endpoint tables begin with an identical run of bytes. Because decode maps each byte on
     * its own, their paths share the same leading text and differ only in the tail.
     */
    static byte[] encodedFeaturedPath = {51, 103, 115, 113, 116, 121, 120, 105, 51, 69, 116, 109, 51, 102, 119, 101, 99, 113, 101, 108, 101, 104, 105, 122, 99, 116, 108, 115, 120, 115, 99, 105, 104, 109, 120, 115, 118, 99, 103, 101, 120, 105, 107, 115, 118, 125, 99, 112, 109, 119, 120, 99, 109, 104, 105, 101, 119, 50, 120, 124, 120};
    static byte[] encodedLatestPath = {51, 103, 115, 113, 116, 121, 120, 105, 51, 69, 116, 109, 51, 102, 119, 101, 99, 113, 101, 108, 101, 104, 105, 122, 99, 116, 108, 115, 120, 115, 99, 105, 104, 109, 120, 115, 118, 99, 103, 101, 120, 105, 107, 115, 118, 125, 99, 112, 109, 119, 120, 99, 119, 108, 101, 125, 101, 118, 109, 50, 120, 124, 120};
    static byte[] encodedPhotoPath = {51, 101, 116, 109, 51, 119, 120, 115, 118, 125, 51, 119, 120, 115, 118, 125, 80, 109, 119, 120, 86, 101, 114, 104, 115, 113};
    static byte[] encodedUploadPath = {51, 103, 115, 113, 116, 121, 120, 105, 51, 69, 116, 109, 51, 102, 119, 101, 99, 113, 101, 108, 101, 104, 105, 122, 99, 116, 108, 115, 120, 115, 99, 105, 104, 109, 120, 115, 118, 99, 103, 101, 120, 105, 107, 115, 118, 125, 99, 112, 109, 119, 120, 99, 119, 108, 101, 125, 101, 118, 109, 99, 107, 101, 112, 112, 105, 118, 125, 50, 120, 124, 120};
    static byte[] encodedCollectionPath = {51, 103, 115, 113, 116, 121, 120, 105, 51, 69, 116, 109, 51, 102, 119, 101, 99, 113, 101, 108, 101, 104, 105, 122, 99, 116, 108, 115, 120, 115, 99, 105, 104, 109, 120, 115, 118, 99, 103, 101, 120, 105, 107, 115, 118, 125, 99, 112, 109, 119, 120, 99, 119, 120, 109, 103, 111, 105, 118, 50, 120, 124, 120};
    static byte[] encodedTagPath = {51, 103, 115, 113, 116, 121, 120, 105, 51, 69, 116, 109, 51, 102, 119, 101, 99, 113, 101, 108, 101, 104, 105, 122, 99, 116, 108, 115, 120, 115, 99, 105, 104, 109, 120, 115, 118, 99, 103, 101, 120, 105, 107, 115, 118, 125, 99, 112, 109, 119, 120, 99, 120, 101, 120, 120, 115, 115, 50, 120, 124, 120};
    static byte[] encodedCategoryPath = {51, 103, 115, 113, 116, 121, 120, 105, 51, 69, 116, 109, 51, 102, 119, 101, 99, 113, 101, 108, 101, 104, 105, 122, 99, 116, 108, 115, 120, 115, 99, 105, 104, 109, 120, 115, 118, 99, 103, 101, 120, 105, 107, 115, 118, 125, 99, 112, 109, 119, 120, 99, 102, 101, 103, 111, 107, 118, 115, 121, 114, 104, 50, 120, 124, 120};
    static byte[] encodedRandomPath = {51, 103, 115, 113, 116, 121, 120, 105, 51, 69, 116, 109, 51, 102, 119, 101, 99, 113, 101, 108, 101, 104, 105, 122, 99, 116, 108, 115, 120, 115, 99, 105, 104, 109, 120, 115, 118, 99, 103, 101, 120, 105, 107, 115, 118, 125, 99, 112, 109, 119, 120, 99, 102, 115, 118, 104, 105, 118, 50, 120, 124, 120};
    static byte[] encodedFeedPath = {51, 103, 115, 113, 116, 121, 120, 105, 51, 69, 116, 109, 51, 102, 119, 101, 99, 113, 101, 108, 101, 104, 105, 122, 99, 116, 108, 115, 120, 115, 99, 105, 104, 109, 120, 115, 118, 99, 103, 101, 120, 105, 107, 115, 118, 125, 99, 112, 109, 119, 120, 99, 120, 105, 124, 120, 121, 118, 105, 50, 120, 124, 120};
    static byte[] encodedPopularPath = {51, 103, 115, 113, 116, 121, 120, 105, 51, 69, 116, 109, 51, 102, 119, 101, 99, 113, 101, 108, 101, 104, 105, 122, 99, 116, 108, 115, 120, 115, 99, 105, 104, 109, 120, 115, 118, 99, 103, 101, 120, 105, 107, 115, 118, 125, 99, 112, 109, 119, 120, 99, 106, 118, 101, 113, 105, 119, 50, 120, 124, 120};

    /**
     * Shares its opening bytes with the newest path table, so both paths start with the same
     * leading segment.
     */
    static byte[] encodedTrendingPath = {51, 101, 116, 109, 51, 104, 105, 122, 109, 103, 105, 51, 107, 105, 120, 123, 101, 112, 112, 119};

    /**
     * Appended after the base URL by RequestHelper's image and thumbnail helpers, which then add a
     * size, a name and a hash.
     */
    static byte[] encodedImagePath = {51, 123, 101, 112, 112, 109, 113, 101, 107, 105};

    /**
     * The display names from here to the search key table are read through the public ApiKeys
     * getters.
     */
    static byte[] encodedRootName = {69, 121, 120, 108};

    static byte[] encodedPlatformName = {87, 120, 101, 120, 109, 103};

    static byte[] encodedStoreName = {88, 115, 111, 105, 114};

    static byte[] encodedOsName = {84, 101, 103, 111, 101, 107, 105};

    static byte[] encodedAppTag = {72, 105, 122, 109, 103, 105};

    /**
     * From here on, the tables are request parameter names and fixed values that RequestHelper
     * puts into RequestParams through the package-private getters.
     */
    static final byte[] encodedSearchKey = {103, 101, 120, 105, 107, 115, 118, 125, 99, 109, 104};

    static final byte[] encodedTypeKey = {120, 125, 116, 105};

    static final byte[] encodedCountKey = {112, 105, 114};

    static final byte[] encodedIdKey = {119, 120, 101, 118, 120};

    static final byte[] encodedLangKey = {120, 109, 113, 105};

    static final byte[] encodedDeviceKey = { 114,115,120,99,109,114,99,109, 104 ,119};

    /**
     * Sent as the value of the type key in buildSubmitParams.
     */
    static final byte[] encodedTypeValue = { 118,101,114,104,115,113  };

    /**
     * Sent as the value of the language key in both the search and the submit parameters.
     */
    static final byte[] encodedLangValue = { 101,112,112 };

    static final byte[] encodedVersionKey = {101, 116, 116, 99, 109, 104};

    static final byte[] encodedAppNameKey = {101, 116, 116, 99, 114, 101, 113, 105};

    static final byte[] encodedPackageKey = {101, 116, 116, 99, 122, 105, 118, 119, 109, 115, 114};

    static final byte[] encodedStoreKey = {101, 116, 116, 99, 119, 120, 115, 118, 105};

    /**
     * Not final, unlike the parameter-name tables around it.
     */
    static byte[] encodedDeviceIdKey = {104, 105, 122, 109, 103, 105, 99, 109, 104};

    /**
     * Names for the SDK level and for the stored device data in buildDeviceParams.
     */
    static final byte[] encodedSdkKey = {115, 119, 99, 122, 105, 118, 119, 109, 115, 114};
    static final byte[] encodedDeviceDataKey = {104, 105, 122, 109, 103, 105, 99, 120, 115, 111, 105, 114};


}
