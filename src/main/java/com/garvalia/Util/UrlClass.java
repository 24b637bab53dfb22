/*
 * Base addresses: the API root, which ends in a slash as Retrofit requires of a base URL, and the
 * site root for pictures.
 */
package com.garvalia.Util;

public class UrlClass {

    public static String BASE_URL      = "https://care-portal.example/owner/patientapi/";
    public static String BASE_URL_PIC  = "https://care-portal.example";
}
