/*
 * Holds one mutable, globally shared label that starts as null.
 */
package com.brilanor.appmaster.cache2;

public class AppConstants {

    public static String appLabel = null;

}
