/*
 * Holds one configuration value, a contact string, as a public field.
 */
package com.soldania.sme.dto;

public class AppConfiguration {

    public String soldania_contact;

}
