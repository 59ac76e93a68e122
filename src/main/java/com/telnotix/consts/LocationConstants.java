/*
 * The two static arrays start as {0.0, 0.0} and three nulls until a fix fills them.
 */
package com.telnotix.consts;

/**
 * The last location fix: coordinates {longitude, latitude} and addressParts {province, city,
 * address}.
 */
public class LocationConstants {

    public static double[] coordinates = new double[2];

    public static String[] addressParts = new String[3];
}
