/*
 * Serves bundled asset files through content URIs under the hei.mody.sskaysmoddo authority, so
 * image views and file readers can open them by URI. Only openAssetFile does real work; the other
 * provider operations return null, zero or false.
 */
package hei.mody.sskaysmoddo.utils.assets;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetsProvider extends ContentProvider {

	public static Uri generateContentUri(String filename) {
		return Uri.parse("content://hei.mody.sskaysmoddo/"+filename);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
	
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		AssetManager mgr = getContext().getAssets();
		
		// Check if it is Image/addon of a Mod or General Content
		String path = uri.toString().contains(AssetsHelper.ASSETS_FILES_FOLDER) ?
						AssetsHelper.ASSETS_FILES_FOLDER+uri.getLastPathSegment() : uri.getLastPathSegment();
		
		// An asset that cannot be opened is reported as a FileNotFoundException.
		try {
            // Only the last URI segment is kept, with ASSETS_FILES_FOLDER put back in front when
            // the URI contains it. So getImageUri("a.png") opens ASSETS_FILES_FOLDER + "a.png",
            // while generateContentUri("b.json") opens "b.json" at the asset root.
            return mgr.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(path);
        }
	}
}
