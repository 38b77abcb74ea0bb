package com.soldania.sme.dto;

/**
 * Holds AWS credentials, bucket and key prefixes.
 */
public class S3PolicySignature {
	public String aws_key;
	public String aws_secret_key;
	public String bucket;
	public String owner_prefix;
	public String driver_prefix;
	public String truck_prefix;
	public String order_prefix;
    public String broker_prefix;
	
	/**
	 * A null secret prints as "null" and any other value as ****, so the output shows only whether
	 * a secret is set.
	 */
	public String toString() {
		// The secret key is masked so it never ends up in logs
		return "AWS Secret: "+(aws_secret_key == null ? null : "****")+" AWS Key :"+aws_key+ " Bucket - "+bucket+" Owner pref - "+owner_prefix+" Driver pref - "+driver_prefix+" truck pref -"+truck_prefix+" Order Pref - "+order_prefix +" broker_prefix"+broker_prefix;
	}
}
