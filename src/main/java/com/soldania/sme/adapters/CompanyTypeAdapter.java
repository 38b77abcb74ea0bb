/*
 * Feeds a spinner with company types and always puts a prompt entry at position 0, ahead of the
 * real entries. setCompanyTypes rebuilds the backing list and notifies observers. getItem,
 * getCount and both view methods read that list through getCompanyType. The constructor assigns
 * context before calling setCompanyTypes, because building the prompt reads a string resource from
 * it. The closed view is grey for the prompt and black for real entries.
 */
package com.soldania.sme.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.dto.CompanyType;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompanyTypeAdapter extends ArrayAdapter{
    private static final String logTag = BodyTypeAdapter.class.getName();
    /**
     * The list of CompanyType objects in this adapter
     */
    private List<CompanyType> companyTypes = new ArrayList<CompanyType>();
    private LayoutInflater inflater;
    private Context context;
    @Override
    public Object getItem(int position) {
        return getCompanyType(position);
    }

    public CompanyTypeAdapter(Context context, int resource) {
        super(context, resource);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Starts with only the prompt, so getCount is 1 until real company types are set.
        setCompanyTypes(null);
    }
    /**
     * Set the list of CompanyTypes in this adapter, preceded by a "select" placeholder
     * @param companyTypes the company types, or null for none
     */
    public void setCompanyTypes(CompanyType[] companyTypes) {
        ZinkaLog.info(logTag, "setCompanyType");
        if (companyTypes == null) {
            ZinkaLog.error(logTag, "companyTypes[] == null");
            companyTypes = new CompanyType[0];
        }
        // Reserves index 0 for the prompt: 4 company types give an array of 5, copied into indices
        // 1 to 4.
        CompanyType[] array = new CompanyType[companyTypes.length + 1];
        array[0] = new CompanyType();
        // The prompt is marked by id -1 and shows the select_company_type text.
        array[0].id = -1;
        array[0].value =
                context.getString(R.string.select_company_type);
        System.arraycopy(companyTypes, 0, array, 1, companyTypes.length);
        // Replaces the previous list with a fixed-size list over the new array. The caller's array
        // is not kept, only its element references.
        this.companyTypes = Arrays.asList(array);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return (this.companyTypes == null) ?
                0 : this.companyTypes.size();
    }

    /**
     * Positions outside 0 to getCount()-1 make List.get throw IndexOutOfBoundsException.
     */
    public CompanyType getCompanyType(int position) {
        return (this.companyTypes == null) ?
                null : this.companyTypes.get(position);
    }
    /**
     * Get the rendered view of an individual company type; the placeholder
     * at position 0 is shown in grey
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyTypeAdapter$ViewHolder holder;
        // A reused row gets back the holder stored in its tag, so the spinner_text lookup is done
        // only when a row is first inflated.
        if (convertView != null) {
            holder = (CompanyTypeAdapter$ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            holder = new CompanyTypeAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        }

        CompanyType companyType = getCompanyType(position);
        if (companyType != null) {
            holder.spinnerItem.setText(companyType.value);
        }
        // A colour is set in both branches because recycled rows keep their last colour. Without
        // the black branch, a real entry reusing the prompt's row would stay grey.
        if(position == 0)
        {
            ZinkaLog.info(logTag, "Sam: getView setting color to grey");
            ((TextView) convertView.findViewById(R.id.spinner_text)).setTextColor(Color.GRAY);
        }
        else
        {
            ((TextView) convertView.findViewById(R.id.spinner_text)).setTextColor(Color.BLACK);
        }
        return convertView;
    }

    /**
     * Drop-down rows share the layout and holder reuse but only set the text, so no colour is
     * applied here.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CompanyTypeAdapter$ViewHolder holder;
        if (convertView != null) {
            holder = (CompanyTypeAdapter$ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            holder = new CompanyTypeAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        }

        CompanyType companyType = getCompanyType(position);
        if (companyType != null) {
            holder.spinnerItem.setText(companyType.value);
        }
        return convertView;

    }
}
