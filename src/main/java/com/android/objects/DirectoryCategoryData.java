package com.android.objects;

import java.util.ArrayList;

/**
 * A category of pictures (frames, backgrounds, stickers ...): the folder and the file names in it.
 */
public class DirectoryCategoryData {

    public String category_id;
    public String category_name;
    public String category_image_url;
    public String dir_path;
    public String dir_common_path;
    public ArrayList<String> dirDataArrayList = new ArrayList<>();
}
