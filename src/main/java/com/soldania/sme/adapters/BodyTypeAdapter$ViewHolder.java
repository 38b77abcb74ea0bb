package com.soldania.sme.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The Views associated with an individual TruckBody in this BodyTypeAdapter
 */
class BodyTypeAdapter$ViewHolder {
        TextView spinnerItem;

        /**
         * Binds spinnerItem to R.id.spinner_text through the matching ViewInjector.
         */
        public BodyTypeAdapter$ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
