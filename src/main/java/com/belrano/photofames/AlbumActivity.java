package com.belrano.photofames;

/**
 * The album of saved pictures. Work in progress: the members AlbumListFragment calls.
 */
public class AlbumActivity extends LocalBaseActivity {

    public void shareImage(String path, String packageName) {
    }

    public void openImage(String path) {
    }
}
