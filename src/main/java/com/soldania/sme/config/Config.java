/*
 * Holds the external storage path where the freight APK download is saved.
 */
package com.soldania.sme.config;

import android.os.Environment;

public class Config {

    public final static String apkDownloadPath = Environment.getExternalStorageDirectory() + "/download/freightapp.apk";
}
