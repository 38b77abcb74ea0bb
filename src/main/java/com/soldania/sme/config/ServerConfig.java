package com.soldania.sme.config;

public class ServerConfig {

    /** The default server; the system property sme.server points the app at another one. */
    public static String defaultBaseUrl() {
        return System.getProperty("sme.server", "https://www.freight.example");
    }

    /**
     * Mutable at runtime. androidBaseUrl is a separate field, so changing one does not update
     * the other.
     */
    public static String baseUrl = defaultBaseUrl();
    public static String androidBaseUrl = defaultBaseUrl() + "/android";


}
