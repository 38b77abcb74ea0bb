/*
 * Does for destination cities what the origin-city filter fragment does for origins. It lists the
 * distinct to_city values of the provider's current orders. With them it passes the list stored
 * under tempEndFilter in the same preferences file to a FilterLocationAdapter. onCreateView
 * inflates and binds the list, and onStart rebuilds the adapter each time the fragment starts.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrdersToFilterFragment extends Fragment {

	/**
	 * Package-private because the view injector assigns it directly.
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
		// Fetched on every start, so the list reflects the orders current at that moment.
		orderPaymentProvider = OrderPaymentProvider
				.getInstance(getActivity());
		preferences = getActivity()
				.getApplicationContext()
				.getSharedPreferences("com.soldania.sme.fragments.paymentsPref",
						Context.MODE_PRIVATE);
		FilterLocationAdapter locationAdapter = new FilterLocationAdapter(
				getToCities(), getSavedFilter(), "tempEndFilter",
				getActivity());
		locationList.setAdapter(locationAdapter);
	}

	/**
	 * Duplicates keep their first position, e.g. to_city values X, Y, X give [X, Y].
	 */
	private List<String> getToCities() {
		List<String> cities = new ArrayList<String>();
		for(Order order : orderPaymentProvider.getCurrentOrders()){
			if(!cities.contains(order.to_city))
				cities.add(order.to_city);
		}
		return cities;
	}

	private List<String> getSavedFilter() {
		List<String> savedEndFilter = new ArrayList<String>();
		String oldSavedEndFilterString = preferences.getString(
				"tempEndFilter", null);
		// An absent key leaves the empty list in place; malformed JSON makes Gson throw uncaught.
		if (oldSavedEndFilterString != null) {
			// Needed because List<String> loses its element type at runtime.
			// Captures the List<String> type for Gson deserialization.
			// Subclassing fixes List<String> in the superclass signature, where TypeToken reads it.
			Type oldSavedEndFilterListType = new TypeToken<List<String>>() {}.getType();
			savedEndFilter = new Gson().fromJson(oldSavedEndFilterString,
					oldSavedEndFilterListType);
		}
		return savedEndFilter;
	}

}
