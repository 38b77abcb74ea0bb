/*
 * Reacts to a finished download by looking up the download whose id was saved under "id" in the
 * DownloadPrefs preferences and, when the download manager reports it successful, starting the
 * system package installer on its local file. The saved id, not the one carried by the broadcast,
 * decides which download is inspected, so it must be stored before the download completes.
 */
package com.soldania.sme.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.soldania.sme.config.Config;
import com.soldania.sme.util.ZinkaLog;

import java.io.File;

/*
 this class handles the receiver of MDM download Id
 */

public class MDMDownloadReceiver extends BroadcastReceiver {
    private static final String logTag = MDMDownloadReceiver.class.getName();

    /*
     if MDM apk downloaded this class will open apk file
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ZinkaLog.info(logTag, "Alex: MDMDownloadReceiver receiver action =" + action);

        SharedPreferences appPrefs = context.getSharedPreferences("com.soldania.sme.DownloadPrefs", Context.MODE_PRIVATE);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The file at Config.apkDownloadPath is only used to log its URI; the installer gets the
        // URI the download manager reports.
        File apkFile = new File(Config.apkDownloadPath);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
        {
            // The broadcast's id defaults to 0 when absent and is only logged.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();

            long enqueuedId = appPrefs.getLong("id", 0);
            ZinkaLog.info(logTag, "Alex: MDMDownloadReceiver enquue = "+enqueuedId + " downn id = " + downloadId);
            query.setFilterById(enqueuedId);
            Cursor cursor = downloadManager.query(query);
            // When no row matches the saved id, nothing is installed.
            if (cursor.moveToFirst())
            {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Log.i(logTag,"URI String =" + uriString);
                    Log.i(logTag,"FILE URI String =" + Uri.fromFile(apkFile));
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
                    // A receiver has no activity task of its own, so the installer has to be
                    // started in a new task.
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);

                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();

        }
    }
}
