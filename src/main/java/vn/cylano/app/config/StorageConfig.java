/*
 * Holds the external storage root path with a trailing slash and a web zoom percentage.
 */
package vn.cylano.app.config;

import android.os.Environment;

public class StorageConfig {
    public static final String externalStorageDir = Environment.getExternalStorageDirectory() + "/";
    public static int webZoomPercent = 100;
}
