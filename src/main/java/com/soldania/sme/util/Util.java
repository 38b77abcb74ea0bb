/*
 * Shared static helpers for the UI layer. They format epoch milliseconds or a Date into several
 * display patterns in the device's default time zone, and convert millis to a CalendarDay. They
 * also build alert, loading and date-picker dialogs, delete a directory's files, hide the soft
 * keyboard and take the part of a place name before its first comma. The pattern "dd MMM yy, hh:mm
 * a" ties formatDateTime to generateDatePicker, which parses that same text back into a date. No
 * state is kept between calls apart from constants.
 */
package com.soldania.sme.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldania.sme.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Util {

    /** Screen code for OrderPaymentProvider.setCurrentScreen: the payments landing. */
    public static final int ORDER_PAYMENT_LANDING = 1;
    public static final String FRAGMENT_PAYMENT_LANDING = "Fragment_Payment_Landing";
    public static final String EVENT_CANCEL_SERVICE_UPDATE_REQUIRED = "CANCEL SERVICE UPDATE REQUIRED";
    /** Opens the store page of Play services for its update. */
    public static final String ACTION_POPUP_GOOGLE_SERVICE_DIALOG = "android.intent.action.VIEW";

    /**
     * Wall-clock time in epoch milliseconds, the same unit the format helpers below accept.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
    private static final String logTag = Util.class.getName();

    /**
     * Produces a two-digit day, short month name, two-digit year, then 12-hour time with AM/PM.
     * generateDatePicker parses exactly this shape, so changing the pattern here means changing it
     * there too.
     */
    public static String formatDateTime(long timeMillis) {
        Date date = new Date(timeMillis);
        // The CalendarDay is built only for the log line and plays no part in the result.
        CalendarDay calDate = CalendarDay.from(date);
        ZinkaLog.info(logTag, "CalendarDay :"+calDate);

        DateFormat dateFormat = new SimpleDateFormat("dd MMM yy, hh:mm a");
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();



        dateFormat.setTimeZone(timeZone);

        Log.i(logTag, "Rohan: Time zone ="+timeZone.getDisplayName()+ "format.format(date) :"+dateFormat.format(date));

        return dateFormat.format(date);
    }

    public static CalendarDay toCalendarDay(long timeMillis)
    {
        Date date = new Date(timeMillis);
        return CalendarDay.from(date);
    }

    /**
     * The local part of a place or name: the text before its first comma, e.g. "Pune" for
     * "Pune, Maharashtra, India".
     */
    public static String getLocalName(String name) {
        // Without a comma the name is returned unchanged and untrimmed; only a cut-off prefix is
        // trimmed. A null name throws NullPointerException.
        int comma = name.indexOf(',');
        return comma < 0 ? name : name.substring(0, comma).trim();
    }

    public static String formatDate(Date date) {
        // The result is a numeric day.month.year with two digits each.
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();
        Log.i(logTag, "Rohan: Time zone ="+timeZone.getDisplayName());
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    public static String formatDayTime(long timeMillis) {
        Date date = new Date(timeMillis);
        // Note the two spaces after the comma, and the day is not zero-padded.
        DateFormat dateFormat = new SimpleDateFormat("d MMM,  hh:mm a");
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();

        Log.i(logTag, "Rohan: Time zone ="+timeZone.getDisplayName());

        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    /**
     * Deletes only the direct children of the directory. File.delete fails on a non-empty
     * subdirectory, and its false result is ignored, so such entries remain.
     */
    public static void deleteAllFiles(File filedir) {
        ZinkaLog.info(logTag, "Rohan: deleteAllLocalImages = filedir ="+filedir);
        if(filedir != null && filedir.isDirectory()) {
            File[] files = filedir.listFiles();
            // listFiles returns null when the directory cannot be read, and that case deletes
            // nothing.
            if(files != null) {
                Log.i(logTag, "Rohan: Deleting Total of Files = "+files.length);
                for(File file : files)
                    file.delete();
            }
        }
        else {
            ZinkaLog.error(logTag, "Rohan: File not a dir");
        }
    }

    /**
     * Builds the dialog without showing it. It has a single "Ok" positive button that calls
     * clickListener.
     */
    public static Dialog createAlertDialog(Context context, String message, String titleString, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("Ok", clickListener);
        builder.setMessage(message);
        builder.setTitle(titleString);
        return builder.create();
    }

    public static Dialog createLoadingDialog(Context context, String message)
    {
        Dialog progressDialog = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent because it becomes the dialog's whole content
        // view.
        View loadingView = inflater.inflate(R.layout.fragment_loading, null);
        WebView webView = (WebView)loadingView.findViewById(R.id.gif_view);
        webView.setVerticalScrollBarEnabled(false);
        String demoPage = "<html>\n" +
                "<body>\n" +
                "    <table width=\"100%\" height=\"100%\">\n" +
                "        <tr>\n" +
                "            <td align=\"center\" valign=\"center\">\n" +
                "                <img src=\"loading_gif.gif\" width=\"70%\" height=\"70%\">\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>";
        // The asset base URL lets the relative src "loading_gif.gif" load from the app's assets
        // folder.
        webView.loadDataWithBaseURL("file:///android_asset/", demoPage, "text/html", "utf-8", "");
        webView.setBackgroundColor(Color.TRANSPARENT);
        TextView loadingText = (TextView)loadingView.findViewById(R.id.loading_tv);
        loadingText.setText(message);
        // Window features must be requested before setContentView, or Android throws, so this
        // order is required.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(loadingView);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so the caller must dismiss it when the work ends.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Opens a date picker on the date of seedText ("dd MMM yy, hh:mm a", as formatDateTime
     * writes it), or on today when seedText is empty.
     */
    public static void generateDatePicker(DatePickerDialog.OnDateSetListener listener, String seedText, Activity activity) {
        Calendar cal = Calendar.getInstance();
        // A null seedText throws NullPointerException here. Text that fails to parse is logged,
        // and the picker opens on today.
        if (!seedText.isEmpty()) {
            try {
                cal.setTime(new SimpleDateFormat("dd MMM yy, hh:mm a").parse(seedText));
            } catch (ParseException e) {
                ZinkaLog.error(logTag, "generateDatePicker: " + e);
            }
        }
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so no
        // adjustment is needed.
        new DatePickerDialog(activity, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        // With nothing focused, a new unattached View is used. Its window token is null, so the
        // hide request may have no effect.
        if (v == null)
            v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
