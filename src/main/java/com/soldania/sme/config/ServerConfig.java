package com.soldania.sme.config;

public class ServerConfig {

    /**
     * Mutable at runtime. androidBaseUrl is a separate literal, so changing one does not update
     * the other.
     */
    public static String baseUrl = "https://www.freight.example";
    public static String androidBaseUrl = "https://www.freight.example/android";


}
