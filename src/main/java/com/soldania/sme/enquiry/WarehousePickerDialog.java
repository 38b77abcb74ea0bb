/*
 * Builds a list dialog of warehouse names from its arguments and reports the user's choice back to
 * its target fragment. That target must be a CreateOrderFragment, set as the target before the
 * dialog is shown. The WAREHOUSE_TYPE string is passed through unchanged, so the target knows
 * which end of the order to fill.
 */
package com.soldania.sme.enquiry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.soldania.sme.R;
import com.soldania.sme.dto.Warehouses;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;

/**
 * Lists the warehouses passed under WAREHOUSE_LIST. A pick or "add" is handed to the target
 * CreateOrderFragment together with WAREHOUSE_TYPE ("source" or "destination").
 */
public class WarehousePickerDialog extends DialogFragment {
    static final String logTag = WarehousePickerDialog.class.getName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set. With no WAREHOUSE_LIST, the name array is empty and only the add
        // button is usable.
        final ArrayList<Warehouses> warehouses = getArguments().getParcelableArrayList("WAREHOUSE_LIST");
        final String warehouseType = getArguments().getString("WAREHOUSE_TYPE");
        String[] names = new String[warehouses == null ? 0 : warehouses.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = warehouses.get(i).getName();
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_warehouse)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, and names were built in list order, so it
                        // indexes warehouses directly.
                        ZinkaLog.info(logTag, "warehouse picked " + which);
                        ((CreateOrderFragment) getTargetFragment()).setWarehouse(warehouses.get(which), warehouseType);
                    }
                })
                .setPositiveButton(R.string.add_warehouse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((CreateOrderFragment) getTargetFragment()).showAddWarehouseDialog(warehouseType);
                    }
                })
                .create();
    }
}
