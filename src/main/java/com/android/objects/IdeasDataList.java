package com.android.objects;

import java.util.ArrayList;

/**
 * A page of ideas as the server sends it.
 */
public class IdeasDataList {

    public int statuscode;
    public ArrayList<IdeasData> ideasData = new ArrayList<>();
}
