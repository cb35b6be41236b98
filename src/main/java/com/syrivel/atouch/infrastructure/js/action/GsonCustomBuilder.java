package com.syrivel.atouch.infrastructure.js.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Builds the Gson that converts user data between the JavaScript bridge and Java.
 */
class GsonCustomBuilder {

    /**
     * Dates are written and read in the SQL date format of the databases.
     */
    private static final String SQL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private GsonCustomBuilder() {
    }

    /**
     * @return a Gson using the SQL date format that leaves HTML characters unescaped, so the page
     * gets the texts as they are stored
     */
    static Gson newBuilder() {
        return new GsonBuilder()
                .setDateFormat(SQL_DATE_FORMAT)
                .disableHtmlEscaping()
                .create();
    }
}
