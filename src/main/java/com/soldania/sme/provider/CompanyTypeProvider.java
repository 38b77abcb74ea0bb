/*
 * Keeps company types in a process-wide singleton, keyed by id in the order they arrive.
 * setCompanyTypes merges a fetched array into the map, and getCompanyTypes returns the current
 * values as a new array.
 */
package com.soldania.sme.provider;

import android.content.Context;

import com.soldania.sme.dto.CompanyType;
import com.soldania.sme.util.ZinkaLog;

import java.util.LinkedHashMap;

public class CompanyTypeProvider {
    private static final String TAG = CompanyTypeProvider.class.getName();
    private static CompanyTypeProvider instance;
    private Context context;
    private LinkedHashMap<Integer, CompanyType> companyTypes;

    /**
     * The Context from the first call is kept. Later calls return the same instance and ignore
     * their argument.
     */
    public static CompanyTypeProvider getInstance(Context context) {
        if(instance == null) {
            instance = new CompanyTypeProvider(context);
        }
        return instance;
    }

    private CompanyTypeProvider(Context context) {
        this.context = context;
        this.companyTypes = new LinkedHashMap<>();
    }

    /**
     * Adds entries without clearing the map first. An id already present gets the new object but
     * keeps its original place in the LinkedHashMap's order.
     */
    public void setCompanyTypes(CompanyType[] clist) {
        if(clist == null) {
            ZinkaLog.error(TAG, "Alex: clist = null, retuning");
            return;
        }
        for(CompanyType ct : clist) {
            this.companyTypes.put(ct.id, ct);
        }
    }

    public CompanyType[] getCompanyTypes() {
        return companyTypes.values().toArray(new CompanyType[companyTypes.size()]);
    }
}
