package com.soldania.sme.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The Views associated with an individual place suggestion
 */
class PlacesAutoCompleteAdapter$ViewHolder{
        TextView holderPlace;

        /**
         * Binds holderPlace to android.R.id.text1 via the matching ViewInjector.
         */
        public PlacesAutoCompleteAdapter$ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        }
