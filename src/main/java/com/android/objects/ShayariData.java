package com.android.objects;

/**
 * One text; a push names it by its "story_id".
 */
public class ShayariData {

    public String story_id;
    public String title;
    public String image;
    public boolean is_favourite;
}
