/*
 * Holds the Context that managers share, and starts or stops services while recording their
 * classes in the global AppConfig.serviceClasses list. A class already in that list is not started
 * again through start until stop removes it.
 */
package com.brilanor.appmaster.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.brilanor.library.a.AppConfig;

class ServiceManagerBase {
	protected Context context;
	
	ServiceManagerBase(Context context) {
		this.context = context;
	}
	
	/**
	 * The list check comes before startService, so a class passed twice, or in a later call, is
	 * started only once.
	 */
	@SuppressWarnings("unchecked")
	public void start(Class<? extends Service>... services){
		for (Class<? extends Service> clz : services) {
			if (!AppConfig.serviceClasses.contains(clz)) {
				AppConfig.serviceClasses.add(clz);
				context.startService(new Intent(context,clz));
			}
		}
	}

	/**
	 * Only classes recorded in the list are stopped. Any other class passed in is ignored, even if
	 * its service is running.
	 */
	@SuppressWarnings("unchecked")
	public void stop(Class<? extends Service>... services){
		for (Class<? extends Service> clz : services) {
			if (AppConfig.serviceClasses.contains(clz)) {
				AppConfig.serviceClasses.remove(clz);
				context.stopService(new Intent(context, clz));
			}
		}
	}
}
