package com.android.objects;

/**
 * One idea category.
 */
public class IdeasCategoryData {

    public String category_id;
    public String category_name;
    public String category_image_url;
}
