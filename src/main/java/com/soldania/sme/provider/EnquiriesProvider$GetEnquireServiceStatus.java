/*
 * Fetch states EnquiriesProvider stores via setStatus and reports to listeners.
 */
package com.soldania.sme.provider;

public enum EnquiriesProvider$GetEnquireServiceStatus {
        OK,
        FETCHING,
        NO_CONNECTION,
        ERROR;
    }
