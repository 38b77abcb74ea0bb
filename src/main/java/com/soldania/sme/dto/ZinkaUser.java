/*
 * User profile record: Gson decodes role from one of four strings through the Role annotations,
 * while roles keeps a separate raw string array that nothing here ties to role.
 */
package com.soldania.sme.dto;

import com.google.gson.annotations.SerializedName;

public class ZinkaUser {
    public int id;
    public String username;
    public String first_name;
    public String last_name;
    public String sex;
    public String email;
    public String mobile1;
    public String mobile2;

    public String[] roles;
    public Role role;
    public int rate_enquiries_count;

    public enum Role {
    	@SerializedName("Driver")
    	DRIVER,
    	@SerializedName("Truck Owner")
    	OWNER,
    	@SerializedName("driverAndOwner")
    	DRIVER_OWNER,
    	@SerializedName("Broker")	
    	BROKER
    }
}
