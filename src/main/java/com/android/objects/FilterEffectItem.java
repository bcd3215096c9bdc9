package com.android.objects;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One filter of the editor's filter list: its name, a thumbnail URI and the filter.
 */
public class FilterEffectItem {

    public String filterName;
    public String image;
    public Filter filter;

    public FilterEffectItem(String filterName, String image, Filter filter) {
        this.filterName = filterName;
        this.image = image;
        this.filter = filter;
    }
}
