/*
 * Loads a persisted S3PolicySignature from private SharedPreferences when the singleton is first
 * created, parsing the stored JSON with Gson. It can also wipe those preferences.
 */
package com.soldania.sme.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldania.sme.dto.S3PolicySignature;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;

public class S3InfoProvider {
    private static final String TAG = S3InfoProvider.class.getName();
    private static S3InfoProvider instance;
    private Context context;
    private SharedPreferences prefs;
    private S3PolicySignature signature;


    /**
     * The Context from the first call is kept. Later calls ignore their argument.
     */
    public static S3InfoProvider getInstance(Context context) {
        if(instance == null) {
            instance = new S3InfoProvider(context);
        }
        return instance;
    }

    private S3InfoProvider(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.soldania.sme.S3_Prefs", Context.MODE_PRIVATE);

        // Without this key, signature stays null.
        if( prefs.contains("s3_signature")) {
            this.signature = new Gson().fromJson(prefs.getString("s3_signature", null), S3PolicySignature.class);
        } else {
            ZinkaLog.info(TAG, "Alex: No persisted s3Data available");
        }
    }

    /**
     * Clears every key in this preferences file and writes the change asynchronously through
     * apply(). The signature already loaded into memory is left as it is.
     */
    public void clearSignature() {
        ZinkaLog.info(TAG, "Alex: clearS3Data");
        prefs.edit().clear().apply();
    }
}
