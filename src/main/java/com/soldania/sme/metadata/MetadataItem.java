/*
 * Holds one metadata entry and converts it into ContentValues for MetadataDBHelper. The id is
 * included, so the values suit insertOrUpdateEntry, and a null json or etag goes in as a null
 * column.
 */
package com.soldania.sme.metadata;

import android.content.ContentValues;

/**
 * One stored metadata set: its id, its JSON and the Etaghash the server sent with it.
 */
public class MetadataItem {
    public int id;
    public String json;
    public String etag;

    public MetadataItem(int id, String json, String etag) {
        this.id = id;
        this.json = json;
        this.etag = etag;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(MetadataDBHelper.COLUMN_ID, id);
        values.put(MetadataDBHelper.COLUMN_JSON, json);
        values.put(MetadataDBHelper.COLUMN_ETAG, etag);
        return values;
    }
}
