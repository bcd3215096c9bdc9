package com.android.objects;

/**
 * An idea waiting to be saved, with what to do with it afterwards.
 */
public class IdeasDataQueue {

    public IdeasData photo;
    public int share_type;
    public int position;
}
