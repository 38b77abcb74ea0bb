/*
 * Caches server metadata in a single SQLite table keyed by metadata id, storing the raw JSON and
 * the etag for each entry. Rows are written through insertOrUpdateEntry or updateEntry, for
 * example with MetadataItem.toContentValues. Readers either parse a row as a JSON object or hand
 * it to Gson as a typed array. One shared instance is reached through getInstance.
 */
package com.soldania.sme.metadata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldania.sme.dto.CompanyType;
import com.soldania.sme.dto.Enquiry;
import com.soldania.sme.dto.Product;
import com.soldania.sme.dto.Transaction;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local copy of the metadata fetched from the server, one row per metadata id (6 products,
 * 9 truck types, 12 payment summary, 13 transactions, 14 company types, 15 enquiries) with its
 * JSON and the Etaghash that lets the server answer 304 when the copy is current.
 */
public class MetadataDBHelper extends SQLiteOpenHelper {
    private static final String TAG = MetadataDBHelper.class.getName();
    private static final String DATABASE_NAME = "metadata.db";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_METADATA = "metadata";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_JSON = "json";
    static final String COLUMN_ETAG = "etag";
    private static MetadataDBHelper instance;
    private final Gson gson = new Gson();

    /**
     * Synchronized so two threads cannot create two helpers. The application context is kept, so
     * the singleton holds no activity.
     */
    public static synchronized MetadataDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MetadataDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private MetadataDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_METADATA + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_JSON + " TEXT, " + COLUMN_ETAG + " TEXT)");
    }

    /**
     * Any schema change drops the cached rows entirely, and they must be fetched again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_METADATA);
        onCreate(db);
    }

    public boolean entryExists(int id) {
        // Only the id column is fetched, so a row counts as present even when its JSON is null.
        Cursor cursor = query(id, COLUMN_ID);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void updateEntry(int id, ContentValues values) {
        // Changes only an existing row; for an unknown id no row is written.
        getWritableDatabase().update(TABLE_METADATA, values, COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    public void insertOrUpdateEntry(int id, ContentValues values) {
        // The id is written into the caller's values. CONFLICT_REPLACE swaps the whole existing
        // row, so a column left out of values does not keep its old content.
        values.put(COLUMN_ID, id);
        getWritableDatabase().insertWithOnConflict(TABLE_METADATA, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The Etaghash stored with the entry, or null when there is none.
     */
    public String getETag(int id) {
        return queryColumn(id, COLUMN_ETAG);
    }

    /**
     * The stored JSON object of the entry, or null when there is none.
     */
    public JSONObject queryMetaDataObject(int id) {
        String json = queryColumn(id, COLUMN_JSON);
        if (json == null) {
            return null;
        }
        try {
            // Entries stored as JSON arrays, such as the product list, are not objects and end in
            // the catch with null.
            return new JSONObject(json);
        } catch (JSONException e) {
            ZinkaLog.error(TAG, "Stored metadata " + id + " is not an object: " + e);
            return null;
        }
    }

    public Product[] queryProducts() {
        // The ids here must match the ids the entries were written under. With no row, Gson is
        // given null JSON.
        return gson.fromJson(queryColumn(6, COLUMN_JSON), Product[].class);
    }

    public CompanyType[] queryCompanyTypes() {
        return gson.fromJson(queryColumn(14, COLUMN_JSON), CompanyType[].class);
    }

    public Transaction[] queryTransactions() {
        return gson.fromJson(queryColumn(13, COLUMN_JSON), Transaction[].class);
    }

    public Enquiry[] queryEnquiries() {
        return gson.fromJson(queryColumn(15, COLUMN_JSON), Enquiry[].class);
    }

    private Cursor query(int id, String column) {
        return getReadableDatabase().query(TABLE_METADATA, new String[]{column},
                COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    private String queryColumn(int id, String column) {
        Cursor cursor = query(id, column);
        try {
            // Reads the first column of the first matching row; ids are primary keys, so there is
            // at most one.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
