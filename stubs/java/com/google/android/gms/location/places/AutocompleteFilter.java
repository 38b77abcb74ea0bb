/* Stand-in for Play services' AutocompleteFilter (com.google.android.gms.location.places.AutocompleteFilter), not served here: the app passes none. */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
