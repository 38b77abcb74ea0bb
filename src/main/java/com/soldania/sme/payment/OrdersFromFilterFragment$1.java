package com.soldania.sme.payment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Captures the List<String> type for Gson deserialization.
class OrdersFromFilterFragment$1 extends TypeToken<List<String>> {
	final OrdersFromFilterFragment fragment;

	OrdersFromFilterFragment$1(OrdersFromFilterFragment ordersfromfilterfragment) {
		// Subclassing fixes List<String> in the superclass signature, where TypeToken reads it.
		super();
		fragment = ordersfromfilterfragment;
	}
}
