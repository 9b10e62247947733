/*
 * Reads and writes whole UTF-8 text files under the external storage root, and checks or requests
 * write permission for that storage.
 */
package game;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files in the shared external storage folder.
 */
public class FileHelper {
    public String readExternal(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        if (!file.exists()) {
            // A missing file reads as the empty string rather than an error; other read failures
            // still throw IOException.
            return "";
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public void writeExternal(String name, String text) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the file or replaces its whole content; the parent folder of name must already
        // exist.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Asks for the permission when it is missing; the answer reaches AppActivity's
     * onRequestPermissionsResult.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Uses request code 1; a false return means the caller must wait for the permission event
        // before writing.
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }
}
