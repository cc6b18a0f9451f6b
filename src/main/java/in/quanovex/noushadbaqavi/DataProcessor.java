/*
 * Saves and restores Video lists as Gson JSON, one preferences key per list, all in one private
 * file.
 */
package in.quanovex.noushadbaqavi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Caches video lists as JSON in shared preferences, one key per list.
 */
public class DataProcessor {
    private final SharedPreferences preferences;

    public DataProcessor(Context context) {
        preferences = context.getSharedPreferences("video_lists", Context.MODE_PRIVATE);
    }

    public void setVideoList(ArrayList<Video> list, String key) {
        // apply updates the in-memory copy at once and writes to disk later, so an immediate read
        // sees the new list.
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

    /** Returns the list cached under key, or an empty list when there is none. */
    public ArrayList<Video> getVideoList(String key) {
        ArrayList<Video> list = new Gson().fromJson(preferences.getString(key, "[]"),
                new TypeToken<ArrayList<Video>>() {
                }.getType());
        // A stored JSON null makes Gson return null; this turns it into an empty list.
        return list == null ? new ArrayList<Video>() : list;
    }
}
