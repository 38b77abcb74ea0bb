/*
 * Supplies place suggestions as a filterable list. The caller stores results with setPlaces. The
 * filter from getFilter does no matching of its own: it reports the stored list as its result, and
 * publishResults then refreshes the views, or invalidates them when nothing is stored. Both view
 * methods show a place as its name followed by its description, or the description alone when it
 * already contains the name.
 */
package com.soldania.sme.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends BaseAdapter implements Filterable {
    static String logTag = "PlacesAutoCompleteAdapter";
    Context context;
    ArrayList<PlaceAutocomplete> places;
    private LayoutInflater inflater;
    @Override
    public Object getItem(int position) {
        return  getPlace(position);
    }

    public PlacesAutoCompleteAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only the reference is stored and no observers are notified here. Views change when the
     * filter next publishes results or something else calls notifyDataSetChanged.
     */
    public void setPlaces(ArrayList<PlaceAutocomplete> places)
    {
        this.places = places;
    }

    @Override
    public int getCount() {
        return (this.places == null) ?
                0 : this.places.size();
    }

    /**
     * Returns null for a null or empty list; otherwise List.get is used, which throws for
     * out-of-range positions.
     */
    public PlaceAutocomplete getPlace(int position) {
        return  (places != null && !places.isEmpty()) ?
                this.places.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlacesAutoCompleteAdapter$ViewHolder holder;
        // simple_list_item_1 contains a TextView with id text1, which the holder binds; recycled
        // rows take their holder from the tag.
        if (convertView != null) {
            holder = (PlacesAutoCompleteAdapter$ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(
                    android.R.layout.simple_list_item_1, parent, false);
            holder = new PlacesAutoCompleteAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // With name Airport and description Mumbai the row shows Airport,Mumbai. With name Pune
        // and description Pune, Maharashtra it shows only the description. A null name shows the
        // description. If place is null, a recycled row keeps its old text.
        PlaceAutocomplete place = getPlace(position);
        if (place != null) {
            if(place.name!= null) {
                holder.holderPlace.setText(place.name);
                if(place.descreption != null ) {
                    if(!place.descreption.contains(place.name))
                        holder.holderPlace.append(","+place.descreption);
                    else
                        holder.holderPlace.setText(place.descreption);

                }
            }
            else{
                holder.holderPlace.setText(place.descreption);
            }
        }


        // The background is set on every bind, so recycled rows always end up white.
        convertView.setBackgroundColor(Color.WHITE);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ZinkaLog.info(logTag,"getDropDownView : called ");
        PlacesAutoCompleteAdapter$ViewHolder holder;
        if (convertView != null) {
            holder = (PlacesAutoCompleteAdapter$ViewHolder) convertView.getTag();
        } else {
            // simple_spinner_item also carries text1, so the same holder class fits both layouts.
            convertView = inflater.inflate(
                    android.R.layout.simple_spinner_item, parent, false);
            holder = new PlacesAutoCompleteAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        }

        PlaceAutocomplete place = getPlace(position);
        if (place != null) {
            // setText runs even for a null name. The check below then treats a null name like a
            // contained one and replaces the text with the description.
            holder.holderPlace.setText(place.name);
            if(place.descreption != null ) {
                if(place.name != null && !place.descreption.contains(place.name))
                    holder.holderPlace.append(","+place.descreption);
                else
                    holder.holderPlace.setText(place.descreption);

            }

        }

        convertView.setBackgroundColor(Color.WHITE);
        return convertView;

    }

    @Override
    public android.widget.Filter getFilter() {
        return new android.widget.Filter() {

            @Override
            protected void publishResults(CharSequence constraint,
                    android.widget.Filter.FilterResults results) {
                // publishResults runs on the UI thread after performFiltering. A non-empty result
                // refreshes the views; an empty or missing result invalidates them.
                if (results != null && results.count > 0) {
                    ZinkaLog.error(logTag,"publishResults Robin");
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
                android.widget.Filter.FilterResults filterResults = new android.widget.Filter.FilterResults();
                // performFiltering runs on a worker thread and ignores the constraint's content.
                // Any non-null constraint with a stored list returns that list unchanged, and a
                // null constraint or a null list yields count 0.
                if (constraint != null && places != null) {
                   ZinkaLog.error(logTag, "FilterResults is called robin");
                    filterResults.values = places;
                    filterResults.count = places.size();
                }
                return filterResults;
            }
        };
    }
}
