/*
 * Holds process-wide static settings: the primary and fallback cache directories that CacheManager
 * and DiskCache read, a list of Service classes, and a Boolean flag per foreign-service class.
 */
package com.brilanor.library.a;

import android.app.Service;

import com.brilanor.library.service.AbstractForeignService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig {


    public static String cacheDir;
    public static String fallbackCacheDir;
    public static List<Class<? extends Service>> serviceClasses = new ArrayList<Class<? extends Service>>();
    public static Map<Class<? extends AbstractForeignService>, Boolean> foreignServiceFlags = new HashMap<Class<? extends AbstractForeignService>, Boolean>();
}
