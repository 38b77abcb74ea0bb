/*
 * Holds one spinner row's text view, which ButterKnife binds when the holder is constructed.
 */
package com.soldania.sme.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

class TruckTypeAdapter$ViewHolder {
  TextView spinnerItem;

  public TruckTypeAdapter$ViewHolder(View view) {
    ButterKnife.inject(this, view);
  }
}
