/*
 * Holds the views of one transaction row. They are looked up once when the row is inflated and
 * kept in its tag, so recycled rows skip the lookups.
 */
package com.soldania.sme.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The Views of one payment transaction row
 */
public class TransactionAdapter$ViewHolder {
        public TextView totalPaid;
        public TextView transactionId;
        public TextView mode;
        public TextView paymentMonth;
        public TextView paymentDay;
        public ImageView detailsButton;
    }
