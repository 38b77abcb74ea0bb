package com.soldania.sme.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The Views associated with an individual CompanyType in this CompanyTypeAdapter
 */
class CompanyTypeAdapter$ViewHolder {
        TextView spinnerItem;

        /**
         * Binds spinnerItem to R.id.spinner_text through the matching ViewInjector.
         */
        public CompanyTypeAdapter$ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
