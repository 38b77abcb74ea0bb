/*
 * Lists location strings as checkable rows for a filter screen. Each tap flips a row's check mark,
 * adds or removes that text in the caller's selectedItems list in place, and writes the whole list
 * as JSON under preferenceKey in the payments preference file.
 */
package com.soldania.sme.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.soldania.sme.R;
import com.google.gson.Gson;

import java.util.List;

public class FilterLocationAdapter extends BaseAdapter
{
  private Context context;
  private List<String> items;
  String preferenceKey;
  SharedPreferences preferences;
  List<String> selectedItems;

  public FilterLocationAdapter(List<String> items, List<String> selectedItems, String preferenceKey, Context context)
  {
    this.items = items;
    this.selectedItems = selectedItems;
    this.preferenceKey = preferenceKey;
    this.context = context;
    // The same file name is used by the date filter and the filter dialog.
    this.preferences = this.context.getApplicationContext().getSharedPreferences("com.soldania.sme.fragments.paymentsPref", Context.MODE_PRIVATE);
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0.
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    if (view == null)
      view = LayoutInflater.from(this.context).inflate(R.layout.item_filter_location, parent, false);
    final CheckedTextView locationView = (CheckedTextView)view.findViewById(R.id.location);
    locationView.setText(this.items.get(position));
    // The check mark is derived from the selection list on each bind, so recycled views show the
    // right state.
    locationView.setChecked(this.selectedItems.contains(this.items.get(position)));
    locationView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        // The state is flipped first and then read back, so the list follows the new mark; remove
        // drops only the first equal entry if a location appears twice.
        locationView.setChecked(!locationView.isChecked());
        if (locationView.isChecked())
          selectedItems.add(locationView.getText().toString());
        else
          selectedItems.remove(locationView.getText().toString());
        // Persist the current selection under this adapter's key
        preferences.edit().putString(preferenceKey, new Gson().toJson(selectedItems)).apply();
      }
    });
    return view;
  }
}
