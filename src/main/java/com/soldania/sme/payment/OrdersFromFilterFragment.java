/*
 * Shows the distinct origin cities of the provider's current orders in a list. The list is shown
 * with the entries stored under tempStartFilter in the payments preferences file. onCreateView
 * inflates the layout and binds the list view. onStart then fetches the provider and the
 * preferences and builds both lists. It hands them, with the key tempStartFilter, to a
 * FilterLocationAdapter.
 */
package com.soldania.sme.payment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.soldania.sme.R;
import com.soldania.sme.dto.Order;
import com.soldania.sme.provider.OrderPaymentProvider;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrdersFromFilterFragment extends Fragment {

	public static final String TAG = OrdersFromFilterFragment.class.getName();

	/**
	 * Package-private so its view injector can assign it directly; null until onCreateView has
	 * run.
	 */
	ListView locationList;

	private OrderPaymentProvider orderPaymentProvider;
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_filter_by_location,
				container, false);
		ButterKnife.inject(this, view);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Both fields must be set before the adapter is built, since getFromCities and
		// getSavedFilter read them.
		orderPaymentProvider = OrderPaymentProvider
				.getInstance(getActivity());
		preferences = getActivity()
				.getApplicationContext()
				.getSharedPreferences("com.soldania.sme.fragments.paymentsPref",
						Context.MODE_PRIVATE);
		FilterLocationAdapter locationAdapter = new FilterLocationAdapter(
				getFromCities(), getSavedFilter(), "tempStartFilter",
				getActivity());
		locationList.setAdapter(locationAdapter);
	}

	/**
	 * Keeps the first occurrence of each city in order of appearance, e.g. orders from A, B, A
	 * give [A, B].
	 */
	private List<String> getFromCities() {
		List<String> cities = new ArrayList<String>();
		for(Order order : orderPaymentProvider.getCurrentOrders()){
			if(!cities.contains(order.from_city))
				cities.add(order.from_city);
		}
		ZinkaLog.info("TAG", ""+cities);
		return cities;
	}

	private List<String> getSavedFilter() {
		List<String> savedStartFilter = new ArrayList<String>();
		String oldSavedStartFilterString = preferences.getString(
				"tempStartFilter", null);
		// With no stored value the empty list is returned; malformed JSON makes Gson throw, and
		// nothing here catches it.
		if (oldSavedStartFilterString != null) {
			// A TypeToken subclass is needed because List<String> loses its element type at
			// runtime.
			// Captures the List<String> type for Gson deserialization.
			// Subclassing fixes List<String> in the superclass signature, where TypeToken reads it.
			Type oldSavedStartFilterListType = new TypeToken<List<String>>() {}.getType();
			savedStartFilter = new Gson().fromJson(oldSavedStartFilterString,
					oldSavedStartFilterListType);
		}
		ZinkaLog.info("TAG", ""+savedStartFilter);
		return savedStartFilter;
	}

}
