package com.aldalio.minitools;

import android.app.Application;
import android.content.Context;

/**
 * The application class: hands the application context to code that has none of its own, such as
 * the stopwatch and timer services.
 */
public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
