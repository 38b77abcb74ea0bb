/*
 * Keeps the enquiry's product choice in step with an AdapterView selection. Each selection looks
 * up the Product through the fragment's productAdapter and writes its id to enquirePrefs. It then
 * shows or hides the free-text product field, which OtherProductWatcher fills. Clearing the
 * selection does nothing.
 */
package com.soldania.sme.enquiry;

import android.view.View;
import android.widget.AdapterView;

import com.soldania.sme.dto.Product;
import com.soldania.sme.util.ZinkaLog;

class ProductSelectedListener implements AdapterView.OnItemSelectedListener {
    final EnquireFragment fragment;

    ProductSelectedListener(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Stores the chosen product id as a string under PRODUCT. The free-text field is shown only
     * for id 99 in the last position; any other choice clears the typed text and its stored value.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Product product = this.fragment.productAdapter.getProduct(position);
        // A null product leaves preferences and visibility unchanged.
        if (product != null) {
            // The id is stored as its decimal string; for example, id 7 is stored as "7".
            this.fragment.enquirePrefs.edit().putString("PRODUCT", String.valueOf(product.id)).apply();
            ZinkaLog.info(EnquireFragment.LOG_TAG, "Selected Product: " + product.name);
            // the last entry with id 99 lets the user type a product of their own
            if (product.id == 99 && position == this.fragment.productAdapter.getCount() - 1) {
                this.fragment.otherProductInput.setVisibility(View.VISIBLE);
                return;
            }
            // Clearing the field and removing the stored key together stop a hidden field from
            // keeping a stale product. For example, choosing the last id 99 entry, typing text and
            // then picking another product wipes both.
            this.fragment.otherProductInput.getText().clear();
            this.fragment.enquirePrefs.edit().putString("OTHER_PROD_TYPE", null).apply();
            this.fragment.otherProductInput.setVisibility(View.GONE);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
