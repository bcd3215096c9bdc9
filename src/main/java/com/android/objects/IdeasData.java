package com.android.objects;

/**
 * One idea picture; its image URL is built from these fields.
 */
public class IdeasData {

    public String id;
    public String name;
    public String width;
    public String height;
    public String hash;
}
