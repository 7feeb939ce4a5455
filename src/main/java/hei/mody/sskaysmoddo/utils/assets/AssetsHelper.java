/*
 * Builds the list of mods from a JSON file bundled in the app's assets, reading it through the
 * app's own content provider. It then marks the mods that also appear in the stored liked list.
 * Image and addon filenames are turned into content URIs under ASSETS_FILES_FOLDER, which
 * AssetsProvider maps back to asset paths.
 */
package hei.mody.sskaysmoddo.utils.assets;

import android.content.Context;
import android.net.Uri;
import android.text.Html;

import hei.mody.sskaysmoddo.models.Mod;
import hei.mody.sskaysmoddo.utils.FileHelper;
import hei.mody.sskaysmoddo.utils.StorageHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetsHelper {

	public static final  String ASSETS_FILES_FOLDER = "affection_yy/"; 
	
	private static final String JSON_FILE_NAME = "clap_34.json";
	private static final String JSON_ARRAY = "vio_list";
	private static final String JSON_VIO_OBJECT = "vio_inner";
	private static final String IMAGE_SUFFIX = "1";		// image
	private static final String FILENAME_SUFFIX = "2";	// addon file
	private static final String MOD_NAME_SUFFIX = "3";
	private static final String MOD_DESCRIPTION_SUFFIX = "4";
	
	public static ArrayList<Mod> getModsFromAssets(Context context) {

		// Get All the Mods
		
		String fileContent = FileHelper.getTextFromUri(context, AssetsProvider.generateContentUri(JSON_FILE_NAME));
		ArrayList<Mod> mods = getModsFromJSONString(fileContent);
		
		// Liked Mods
		
		ArrayList<Mod> likedMods = StorageHelper.getLikedMods(context);
		// A stored mod matches a bundled one by addon filename; the inner loop stops at the first
		// match, so when filenames repeat only the earliest bundled mod is marked.
		for (int i = 0; i < likedMods.size(); i++) {
			Mod likedMod = likedMods.get(i);
			
			for (int j = 0; j < mods.size(); j++) {
				Mod mod = mods.get(j);
				
				if (likedMod.getAddonFilename().equals(mod.getAddonFilename())) {
					mod.setLiked(true);
					break;
				}
			}
		}
		
		return mods;
	}
	
	public static Uri getImageUri(String imageFilename) {
		return AssetsProvider.generateContentUri(ASSETS_FILES_FOLDER+imageFilename);
	}
	
	public static Uri getAddonUri(String addonFilename) {
		return AssetsProvider.generateContentUri(ASSETS_FILES_FOLDER+addonFilename);
	}

	private static ArrayList<Mod> getModsFromJSONString(String JSONString) {
		ArrayList<Mod> elements = new ArrayList<>();
		
		try {
			// Expects an object holding JSON_VIO_OBJECT, which holds the array JSON_ARRAY of mod
			// objects; if anything fails, the catch below returns the mods completed so far,
			// possibly none, and drops the one being read.
			JSONArray array = new JSONObject(JSONString).getJSONObject(JSON_VIO_OBJECT).getJSONArray(JSON_ARRAY);
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				Mod element = new Mod();
				
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					// Get KEY value
					
					String key = keys.next();
					// Below, the field is chosen by how the key ends, tested in this order: a
					// made-up key "k21" ends with "1" and sets the image. Keys with any other
					// ending are ignored.
					String value = object.getString(key);
					
					// Save it

					if (key.endsWith(IMAGE_SUFFIX))
						element.setImageFilename(value);
					else if (key.endsWith(FILENAME_SUFFIX))
						element.setAddonFilename(value);
					else if (key.endsWith(MOD_NAME_SUFFIX))
						element.setName(Html.fromHtml(value).toString());
					else if (key.endsWith(MOD_DESCRIPTION_SUFFIX))
						element.setDescription(Html.fromHtml(value).toString());
				}
				
				elements.add(element);
			}
			
		} catch (Exception e) {
		}
		
		return elements;
	}
}
