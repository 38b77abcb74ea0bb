/*
 * Parses truck types, body choices and make choices from one JSON response into three id-keyed
 * maps held by a lazily created singleton. loadTruckTypes reads the "result" array into
 * truckTypes. It reads the "body_choices" and "make_choices" arrays under "extra_info" into
 * truckBodies and truckMakes, turning each element into its DTO with Gson. Id lookups and array
 * getters read the maps afterwards.
 */
package com.soldania.sme.provider;

import android.content.Context;

import com.soldania.sme.dto.TruckBody;
import com.soldania.sme.dto.TruckMake;
import com.soldania.sme.dto.TruckType;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TruckTypeProvider {
    private static final String TAG = TruckTypeProvider.class.getName();
    private static TruckTypeProvider instance;
    public LinkedHashMap<Integer, TruckType> truckTypes;
    public LinkedHashMap<Integer, TruckBody> truckBodies;
    public LinkedHashMap<Integer, TruckMake> truckMakes;
    private Context context;

    /**
     * The Context from the first call is kept. Later calls ignore their argument.
     */
    public static TruckTypeProvider getInstance(Context context) {
        if(instance == null) {
            instance = new TruckTypeProvider(context);
        }
        return instance;
    }

    private TruckTypeProvider(Context context) {
        this.context = context;
        this.truckTypes = new LinkedHashMap<>();
        this.truckBodies = new LinkedHashMap<>();
        this.truckMakes = new LinkedHashMap<>();
    }


    /**
     * The maps are not cleared, so repeated loads merge by id. Steps run in order: if "extra_info"
     * is missing, the JSONException is caught after truckTypes is filled, and truckBodies and
     * truckMakes keep their earlier contents.
     */
    public void loadTruckTypes(JSONObject jObject) {
        if(jObject == null) {
            ZinkaLog.error(TAG, "initializeTruckTypes failed jObject is null");
        } else {
            Gson gson = new Gson();
            Type truckTypeToken = new TypeToken<TruckType>() {}.getType();
            Type truckBodyToken = new TypeToken<TruckBody>() {}.getType();
            Type truckMakeToken = new TypeToken<TruckMake>() {}.getType();
            try {
                JSONArray results =     jObject.getJSONArray("result");
                for(int i = 0; i < results.length(); i++) {
                    // JSONArray.getString returns the element as JSON text, which Gson then parses
                    // into the DTO.
                    TruckType type = gson.fromJson(results.getString(i), truckTypeToken);
                    truckTypes.put(type.id, type);
                }
                JSONObject extraInfo = jObject.getJSONObject("extra_info");
                JSONArray bodies = extraInfo.getJSONArray("body_choices");
                for(int i = 0; i < bodies.length(); i++) {
                    TruckBody body = gson.fromJson(bodies.getString(i), truckBodyToken);
                    truckBodies.put(body.id, body);
                }
                JSONArray makes = extraInfo.getJSONArray("make_choices");
                for(int i = 0; i < makes.length(); i++) {
                    TruckMake make = gson.fromJson(makes.getString(i), truckMakeToken);
                    truckMakes.put(make.id, make);
                }
            } catch (JSONException e) {
                ZinkaLog.info(TAG, "initializeLocations Exception");
            }
        }
    }

    /**
     * Returns null for an id that was never loaded.
     */
    public TruckType getTruckType(int id) {
        return truckTypes.get(id);
    }

    public TruckBody getTruckBody(int id) {
        return truckBodies.get(id);
    }

    /**
     * Returns a new array in the order the ids were first loaded.
     */
    public TruckType[] getTruckTypes() {
        return truckTypes.values().toArray(new TruckType[truckTypes.size()]);
    }

    public TruckBody[] getTruckBodies() {
        return truckBodies.values().toArray(new TruckBody[truckBodies.size()]);
    }
}
