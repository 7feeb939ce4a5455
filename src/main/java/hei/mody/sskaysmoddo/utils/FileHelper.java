/*
 * Copies an add-on from its content Uri to a timestamp-named file in external storage and opens it
 * in the game through an ACTION_VIEW intent, or opens the game's Play Store page when its package
 * is not installed. It also reads a Uri's text line by line into one string. Both readers open
 * their stream through getInputStream, which returns null when opening fails.
 */
package hei.mody.sskaysmoddo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * A helper class for working with files.
 * Contains methods of export to MINECRAFT.
 */

public class FileHelper {
    /**
     * Used to find the extension: the copy keeps everything from the last dot of the source Uri
     * onward.
     */
    private static final String DOT_SYMBOL = ".";

    /* A helper class to manage exporting proper files to MINECRAFT */
    public static class MinecraftExporter {

        private static final String MINECRAFT_PACKAGE = "com.mojang.minecraftpe";
        private static final String MINECRAFT_GOOGLE_PLAY =
                "https://play.google.com/store/apps/details?id=" + MINECRAFT_PACKAGE;

        public static void exportMod(Context context, Uri uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (isMinecraftInstalled(context.getPackageManager())) {
                intent.setPackage(MINECRAFT_PACKAGE);
                // NEW_TASK is needed because the context passed in may not be an Activity; the
                // read grant lets the target app read any content Uri in the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A copy that failed leaves nothing to import, so the game is not started.
                File file = FileHelper.saveFileToExternal(context, uri);
                // If the copy fails no intent is started at all, not even the store page.
                if (file == null) return;
                // The import link carries the copied file's absolute path, built from
                // File.toString.
                Uri value = Uri.parse(
                        "minecraft://?import=" + file
                );
                Log.i("TAG", value.toString());
                intent.setData(value);
            } else intent.setData(Uri.parse(MINECRAFT_GOOGLE_PLAY));

            context.startActivity(intent);
        }

        private static boolean isMinecraftInstalled(PackageManager packageManager) {
            try {
                // Throws NameNotFoundException when the package is absent, which is turned into
                // false.
                packageManager.getPackageInfo(MINECRAFT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /* Retrieves text content from file on specified [Uri fileUri], each line ended with '\n' */
    public static String getTextFromUri(Context context, Uri fileUri) {
        String result = "";
        final StringBuilder out = new StringBuilder();

        try (InputStream inputStream = getInputStream(context, fileUri)) {
            // If getInputStream returned null, this constructor throws NullPointerException,
            // caught below, so the method returns an empty string.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

            for (;;) {
                String line = in.readLine();
                if (line == null) break;
                out.append(line);
                out.append('\n');
            }
            // Assigned only after the loop ends, so a read error part way through also yields an
            // empty string rather than partial text.
            result = out.toString();
        }
        catch (Exception e) {
            return result;
        }
        return result;
    }

    /* Saves file from internal URI to external URI */
    private static File saveFileToExternal(Context context, Uri fileUri) {
        try (InputStream input = getInputStream(context, fileUri)) {
            // An open failure yields null, which exportMod treats as nothing to import.
            if (input == null) return null;

            String fileUriString = fileUri.toString();
            // For a Uri ending in "pack.zip" this gives ".zip", and the copy becomes
            // "<millis>.zip" in the external storage root.
            String extension = fileUriString.substring(fileUriString.lastIndexOf(DOT_SYMBOL));
            File file = randomExternalFile(extension);
            try (OutputStream output = new FileOutputStream(file)) {
                int read;
                byte[] bytes = new byte[1024];

                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read.
                while ((read = input.read(bytes)) > 0) {
                    output.write(bytes, 0, read);
                }
            }

            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /* Gets InputStream from specified [Uri fileUri] */
    private static InputStream getInputStream(Context context, Uri fileUri) {
        try {
            return context.getContentResolver().openInputStream(fileUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /* Returns a timestamp-named File in external storage with a given extension */
    private static File randomExternalFile(String extension) {
        // Names come from the current time in milliseconds, so two copies made within the same
        // millisecond with the same extension share one path.
        String filename = Environment.getExternalStorageDirectory() +
                File.separator + TimeHelper.getTimestamp() + extension;
        return new File(filename);
    }
}
