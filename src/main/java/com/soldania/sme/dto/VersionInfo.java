/*
 * Groups version numbers, download links, user details, S3 settings and app configuration in one
 * record.
 */
package com.soldania.sme.dto;

public class VersionInfo {
    public int current_version;
    public int min_version;
    public String apk_url;
    public String play_store_url;
    public ZinkaUser user_details;
    public S3PolicySignature s3_data;
    public AppConfiguration app_configuration;
}
