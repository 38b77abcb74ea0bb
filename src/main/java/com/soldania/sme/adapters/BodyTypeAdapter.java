/*
 * Feeds a spinner with truck body types and always puts a prompt entry at position 0, ahead of the
 * real entries. setBodyTypes builds the backing list and notifies observers. getItem, getCount and
 * both view methods read that list through getBodyType, and indexOfId maps an id string back to a
 * position. The constructor must assign context before it calls setBodyTypes, because building the
 * prompt reads a string resource from it. The closed spinner view is grey for the prompt and black
 * otherwise; drop-down rows only get their text.
 */
package com.soldania.sme.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.dto.TruckBody;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BodyTypeAdapter extends ArrayAdapter{
    private static final String logTag = BodyTypeAdapter.class.getName();
    /**
     * The list of TruckBody objects in this adapter
     */
    private List<TruckBody> bodyTypes = new ArrayList<TruckBody>();
    private LayoutInflater inflater;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getBodyType(position);
    }

    public BodyTypeAdapter(Context context, int resource) {
        super(context, resource);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Seeds the list with just the prompt, so getCount is already 1 before any real data
        // arrives.
        setBodyTypes(null);
    }
    /**
     * Set the list of body types in this adapter, preceded by a "select" placeholder
     * @param bodyTypes the body types, or null for none
     */
    public void setBodyTypes(TruckBody[] bodyTypes) {
        ZinkaLog.info(logTag, "setBodyType");
        if (bodyTypes == null) {
            ZinkaLog.error(logTag, "TruckType[] == null");
            bodyTypes = new TruckBody[0];
        }
        // One extra slot holds the prompt: 2 body types give an array of 3, with the copied
        // entries at indices 1 and 2.
        TruckBody[] array = new TruckBody[bodyTypes.length + 1];
        array[0] = new TruckBody();
        // An id of -1 marks the prompt, so indexOfId("-1") returns 0.
        array[0].id = -1;
        array[0].value =
                context.getString(R.string.select_body_type);
        System.arraycopy(bodyTypes, 0, array, 1, bodyTypes.length);
        // The previous list is replaced by a fixed-size list over the new array. The caller's
        // array is not kept, only its element references.
        this.bodyTypes = Arrays.asList(array);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return (this.bodyTypes == null) ?
                0 : this.bodyTypes.size();
    }

    /**
     * A position outside 0 to getCount()-1 makes List.get throw IndexOutOfBoundsException.
     */
    public TruckBody getBodyType(int position) {
        return (this.bodyTypes == null) ?
                null : this.bodyTypes.get(position);
    }

    /**
     * Position of the entry with the given id, or 0 (the placeholder) if none matches
     */
    public int indexOfId(String id) {
        // rv stays 0 when nothing matches, so an unknown id and the prompt's id both give position
        // 0. With ids [-1, 3, 7], "7" returns 2 and "9" returns 0.
        int rv = 0;
        int index = 0;
        if (this.bodyTypes != null) {
            for (TruckBody bodyType : this.bodyTypes) {
                // Integer.parseInt runs on every pass and throws NumberFormatException for a null
                // or non-numeric id. Only the first entry with a matching id is reported.
                if (bodyType.id == Integer.parseInt(id)) {
                    rv = index;
                    break;
                }
                index++;
            }
        }
        return rv;
    }

    /**
     * Get the rendered view of an individual body type; the placeholder
     * at position 0 is shown in grey
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BodyTypeAdapter$ViewHolder holder;
        // A recycled row carries the holder stored in its tag when it was first inflated, so the
        // spinner_text lookup happens once per row.
        if (convertView != null) {
            holder = (BodyTypeAdapter$ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            holder = new BodyTypeAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        }

        TruckBody bodyType = getBodyType(position);
        if (bodyType != null) {
            holder.spinnerItem.setText(bodyType.value);
        }
        // Both branches set a colour because a recycled row keeps the colour it was last given.
        // Without the else, a real entry drawn into a former prompt row would stay grey.
        // findViewById returns the same TextView that the holder binds.
        if(position == 0)
        {
            ZinkaLog.info(logTag, "Sam: getView setting color to grey");
            ((TextView) convertView.findViewById(R.id.spinner_text)).setTextColor(Color.GRAY);
        }
        else
        {
            ((TextView) convertView.findViewById(R.id.spinner_text)).setTextColor(Color.BLACK);
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use the same layout and holder reuse but set only the text, leaving the
        // layout's text colour untouched.
        BodyTypeAdapter$ViewHolder holder;
        if (convertView != null) {
            holder = (BodyTypeAdapter$ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            holder = new BodyTypeAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        }

        TruckBody bodyType = getBodyType(position);
        if (bodyType != null) {
            holder.spinnerItem.setText(bodyType.value);
        }
        return convertView;

    }
}
