/*
 * Copies every ZinkaUser field into a new object alongside a session key; the roles array is
 * shared by reference, and isEncrypted starts false.
 */
package com.soldania.sme.dto;

public class UserSession extends ZinkaUser {
	public String session_key;
    public boolean isEncrypted;

	public UserSession(String key, ZinkaUser user) {
		session_key = key;
		id = user.id;
        username = user.username;
        first_name = user.first_name;
        last_name = user.last_name;
        sex = user.sex;
        email = user.email;
        mobile1 = user.mobile1;
        mobile2 = user.mobile2;
        roles = user.roles;
        role = user.role;
        rate_enquiries_count = user.rate_enquiries_count;
	}
}
