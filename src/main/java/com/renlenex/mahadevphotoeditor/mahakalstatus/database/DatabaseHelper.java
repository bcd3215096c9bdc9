package com.renlenex.mahadevphotoeditor.mahakalstatus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.objects.IdeasData;
import com.android.objects.ShayariData;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The app's SQLite store: the ideas and texts of each loaded page, kept per category, and the
 * favourite texts. Each row keeps the item as JSON. "Clear cache" empties it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final Gson gson = new Gson();

    public DatabaseHelper(Context context) {
        super(context, "app_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ideas (id TEXT, category_id TEXT, data TEXT, PRIMARY KEY (id, category_id))");
        db.execSQL("CREATE TABLE shayari (id TEXT, category_id TEXT, data TEXT, PRIMARY KEY (id, category_id))");
        db.execSQL("CREATE TABLE favourites (id TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("ideas", null, null);
        db.delete("shayari", null, null);
        db.delete("favourites", null, null);
    }

    private void put(String table, String id, String categoryId, Object item) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        if (categoryId != null) {
            values.put("category_id", categoryId);
        }
        values.put("data", gson.toJson(item));
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private <T> ArrayList<T> list(String table, String where, String[] args, Class<T> type) {
        ArrayList<T> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"data"}, where, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                items.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return items;
    }

    public void insertIdea(IdeasData idea, String categoryId) {
        put("ideas", idea.id, categoryId, idea);
    }

    public ArrayList<IdeasData> getIdeas(String categoryId) {
        return list("ideas", "category_id = ?", new String[]{categoryId}, IdeasData.class);
    }

    public void saveShayari(ShayariData shayari, String categoryId) {
        put("shayari", shayari.story_id, categoryId, shayari);
    }

    public ArrayList<ShayariData> getShayarisByCategory(String categoryId) {
        return list("shayari", "category_id = ?", new String[]{categoryId}, ShayariData.class);
    }

    public boolean isFavourite(ShayariData shayari) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "favourites", "id = ?", new String[]{shayari.story_id}) > 0;
    }

    public void addFavourite(ShayariData shayari) {
        put("favourites", shayari.story_id, null, shayari);
    }

    public void removeFavourite(ShayariData shayari) {
        getWritableDatabase().delete("favourites", "id = ?", new String[]{shayari.story_id});
    }

    public ArrayList<ShayariData> getFavourites() {
        return list("favourites", null, null, ShayariData.class);
    }
}
