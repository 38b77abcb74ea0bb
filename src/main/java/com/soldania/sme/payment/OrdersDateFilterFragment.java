/*
 * Date tab of the order filter dialog: a multi-select calendar where picking two dates fills in
 * every day between them, and a third pick starts over from that date alone. Every selection
 * change is written as JSON under "tempDateFilter" in the payments preference file. onStart sets
 * up the calendar and listener, then restores the stored selection; the dialog's apply button
 * copies this key to "dates".
 */
package com.soldania.sme.payment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.soldania.sme.R;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class OrdersDateFilterFragment extends Fragment
{
  static final String TAG = OrdersDateFilterFragment.class.getName();

  @InjectView(R.id.calendar)
  MaterialCalendarView calendar;
  SharedPreferences preferences;

  // Days from startDate up to, but not including, endDate
  public static List<CalendarDay> getDatesBetween(Date startDate, Date endDate)
  {
    List<CalendarDay> days = new ArrayList<>();
    Calendar cursor = new GregorianCalendar();
    cursor.setTime(startDate);
    while (cursor.getTime().before(endDate))
    {
      days.add(new CalendarDay(cursor.getTime()));
      // Moves one day and rolls over month ends.
      cursor.add(Calendar.DATE, 1);
    }
    return days;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_filter_by_date, container, false);
    ButterKnife.inject(this, view);
    return view;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // The preferences are loaded here, before the listener and restoreSelections below can use
    // them.
    this.preferences = getActivity().getApplicationContext().getSharedPreferences("com.soldania.sme.fragments.paymentsPref", Context.MODE_PRIVATE);
    this.calendar.setShowOtherDates(MaterialCalendarView.SHOW_DECORATED_DISABLED);
    this.calendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
    this.calendar.setOnDateChangedListener(new OnDateSelectedListener()
    {
      @Override
      public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected)
      {
        // Two picked dates select the whole range; a further pick starts a new selection
        if (widget.getSelectedDates().size() == 2)
        {
          // The selected dates are not taken to be in date order, so isBefore picks the earlier
          // one as the start; the end day is already selected, which is why the half-open range is
          // enough.
          CalendarDay firstDay = widget.getSelectedDates().get(0);
          CalendarDay secondDay = widget.getSelectedDates().get(1);
          for (CalendarDay day : firstDay.isBefore(secondDay) ? getDatesBetween(firstDay.getDate(), secondDay.getDate()) : getDatesBetween(secondDay.getDate(), firstDay.getDate()))
            widget.setDateSelected(day, true);
        }
        else if (widget.getSelectedDates().size() > 2)
        {
          // Clearing and then reselecting only the new pick leaves exactly one day selected.
          widget.clearSelection();
          widget.setDateSelected(date, true);
        }
        ZinkaLog.info(OrdersDateFilterFragment.TAG, "widget.getSelectedDates():" + widget.getSelectedDates());
        // Saved after every change, deselections included, so the stored value always mirrors the
        // calendar.
        OrdersDateFilterFragment.this.preferences.edit().putString("tempDateFilter", new Gson().toJson(widget.getSelectedDates())).apply();
      }
    });
    restoreSelections();
  }

  private void restoreSelections()
  {
    // When the key is absent the calendar is left as it is; otherwise its selection is replaced by
    // the stored days.
    ArrayList<CalendarDay> selectedDays = null;
    String json = this.preferences.getString("tempDateFilter", null);
    if (json != null)
    {
      Type type = new TypeToken<List<CalendarDay>>()
      {
      }.getType();
      selectedDays = new Gson().fromJson(json, type);
      this.calendar.clearSelection();
      if (selectedDays != null)
      {
        for (CalendarDay day : selectedDays)
          this.calendar.setDateSelected(day, true);
      }
    }
    ZinkaLog.info(TAG, "setSelections " + selectedDays);
  }
}
