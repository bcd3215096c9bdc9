package com.android.objects;

import java.util.ArrayList;

/**
 * A page of texts as the server sends it.
 */
public class ShayariDataList {

    public int statuscode;
    public ArrayList<ShayariData> shayariDatas = new ArrayList<>();
}
