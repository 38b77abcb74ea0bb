package com.soldania.sme.payment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Captures the List<String> type for Gson deserialization.
class OrdersToFilterFragment$1 extends TypeToken<List<String>> {
	final OrdersToFilterFragment fragment;

	OrdersToFilterFragment$1(OrdersToFilterFragment orderstofilterfragment) {
		// Subclassing fixes List<String> in the superclass signature, where TypeToken reads it.
		super();
		fragment = orderstofilterfragment;
	}
}
