package com.android.objects;

/**
 * One text category.
 */
public class ShayariCategoryData {

    public String id;
    public String parent_id;
    public String name;
    public String category_image_url;
}
