/*
 * Feeds a spinner with truck types and puts a prompt entry at position 0, ahead of the supplied
 * types. setTruckTypes builds that list and notifies the widget, and getCount, getItem and
 * getTruckType read it. findPositionById maps an id string back to a position. getView and
 * getDropDownView inflate item_spinner rows, reuse them through the holder kept in each view's tag
 * and set the row text, but only getView sets a colour.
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
import com.soldania.sme.dto.TruckType;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TruckTypeAdapter extends ArrayAdapter
{

    private final static String TAG = TruckTypeAdapter.class.getName();
    private LayoutInflater inflater;
    /**
     * Never null once constructed, because the constructor calls setTruckTypes. The list from
     * Arrays.asList has a fixed size, so it is replaced as a whole rather than edited.
     */
    private List<TruckType> truckTypes = new ArrayList<TruckType>();
    private Context context;

    @Override
    public Object getItem(int position)
    {
        // Returns the TruckType, so the spinner's selected item is a TruckType and position 0
        // yields the prompt entry.
        return getTruckType(position);
    }

    public TruckTypeAdapter(Context c, int resource)
    {
        super(c, resource);
        inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must be set before setTruckTypes runs, because setTruckTypes reads the prompt text
        // through it.
        context = c;
        setTruckTypes(null);
    }

    /**
     * Input [A, B] becomes [prompt, A, B], and getCount then returns 3. Null counts as an empty
     * array, which leaves only the prompt. The caller's array is not changed, because its
     * references are copied into a new array.
     */
    public void setTruckTypes(TruckType truckTypes[])
    {
        ZinkaLog.info(TAG, "setTruckType");
        if(truckTypes == null)
        {
            ZinkaLog.error(TAG, "TruckType[] == null");
            truckTypes = new TruckType[0];
        }

        // The first entry is a placeholder prompting the user to pick a truck type
        TruckType[] temp = new TruckType[truckTypes.length + 1];
        temp[0] = new TruckType();
        // The id -1 makes findPositionById("-1") return 0.
        temp[0].id = -1;
        temp[0].truck_type = context.getString(R.string.select_truck_type);
        System.arraycopy(truckTypes, 0, temp, 1, truckTypes.length);

        this.truckTypes = Arrays.asList(temp);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return truckTypes == null ? 0 : truckTypes.size();
    }

    public TruckType getTruckType(int position)
    {
        return truckTypes == null ? null : truckTypes.get(position);
    }

    /**
     * Returns the index of the first entry whose id equals the parsed argument: ids [-1, 4, 7]
     * with "7" give 2. No match gives 0, the prompt. A null or non-numeric string throws
     * NumberFormatException, because the list always holds at least one entry.
     */
    public int findPositionById(String truck_type_id)
    {
        int index = 0;
        if(truckTypes != null)
        {
            for(TruckType truckType : truckTypes)
            {
                if(truckType.id == Integer.parseInt(truck_type_id))
                {
                    return index;
                }

                index++;
            }
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TruckTypeAdapter$ViewHolder viewHolder;
        // A recycled row already carries the holder it was given when first inflated in the else
        // branch.
        if(convertView != null)
        {

            viewHolder = (TruckTypeAdapter$ViewHolder)convertView.getTag();
        }
        else
        {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            viewHolder = new TruckTypeAdapter$ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        TruckType truckType = getTruckType(position);
        if(truckType != null)
        {
            viewHolder.spinnerItem.setText(truckType.truck_type);
        }

        // Both branches set a colour because a recycled grey prompt row may be reused for a later
        // position.
        if (position == 0) {
            ZinkaLog.info(TAG, "Alex: getView setting color to grey");
            TextView tv = (TextView) convertView.findViewById(R.id.spinner_text);
            tv.setTextColor(Color.GRAY);
        }
        else
        {
            TextView tv = (TextView) convertView.findViewById(R.id.spinner_text);
            tv.setTextColor(Color.BLACK);
        }
        return convertView;
    }



    /**
     * Builds rows the same way as getView but sets no text colour.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        TruckTypeAdapter$ViewHolder viewHolder;
        if(convertView != null)
        {
            viewHolder = (TruckTypeAdapter$ViewHolder)convertView.getTag();
        }
        else
        {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            viewHolder = new TruckTypeAdapter$ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        TruckType truckType = getTruckType(position);
        if(truckType != null)
        {
            viewHolder.spinnerItem.setText(truckType.truck_type);
        }

        return convertView;
    }

}
