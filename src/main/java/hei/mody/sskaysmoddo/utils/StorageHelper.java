package hei.mody.sskaysmoddo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hei.mody.sskaysmoddo.models.Mod;

import java.util.ArrayList;

/**
 * A helper class providing work with SharedPreferences.
 */
public class StorageHelper {

    private static final String PREFS_NAME = "shared_prefs_name";
    /**
     * The whole liked list is one JSON array string under this key in the private preferences
     * file.
     */
    private static final String LIKED_MODS = "liked_mods";


    /* Saves array of new given list of liked Mods in json format */
    public static void saveLikedMods(Context context, ArrayList<Mod> likedMods) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        String likedModsJson = new Gson().toJson(likedMods);
        // apply writes to disk in the background. A following getLikedMods already sees the new
        // value.
        editor.putString(LIKED_MODS, likedModsJson).apply();
    }

    /* Adds one new selected Mod to list of liked Mods */
    public static void addLikedMod(Context context, Mod mod) {
        // There is no duplicate check, so adding a Mod that is already stored appends a second
        // entry.
        ArrayList<Mod> likedMods = getLikedMods(context);
        likedMods.add(mod);
        saveLikedMods(context, likedMods);
    }

    /* Deletes existing selected Mod from list of liked Mods */
    public static void deleteLikedMod(Context context, Mod mod) {
        ArrayList<Mod> likedMods = getLikedMods(context);
        for (Mod m : likedMods) {
            // Mods are matched by addon filename only, and only the first match is removed. The
            // break right after remove stops the loop before the iterator moves past the change.
            if (m.getAddonFilename().equals(mod.getAddonFilename())) {
                likedMods.remove(m);
                saveLikedMods(context, likedMods);
                break;
            }
        }
    }

    /* By default, liked mods json string will be empty array */
    public static ArrayList<Mod> getLikedMods(Context context) {
        // The default is the JSON of an empty list, so a missing key yields an empty list.
        String likedModsJson = getPrefs(context)
                .getString(LIKED_MODS, new Gson().toJson(new ArrayList<Mod>()));

        return new Gson().fromJson(likedModsJson,
            new TypeToken<ArrayList<Mod>>(){}.getType()
        );
    }

    /* Gets SharedPreferences unit with PREFS_NAME identifier */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
