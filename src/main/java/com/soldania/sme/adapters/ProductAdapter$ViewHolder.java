package com.soldania.sme.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The Views associated with an individual Product in this ProductAdapter
 */
class ProductAdapter$ViewHolder {
        TextView spinnerItem;

        /**
         * Binds spinnerItem to R.id.spinner_text through the matching ViewInjector.
         */
        public ProductAdapter$ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
