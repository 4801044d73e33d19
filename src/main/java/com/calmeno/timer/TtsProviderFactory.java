/*
 * Creates a single text-to-speech provider on first use by loading the class TtsProviderImpl from
 * this same package by reflection. That class must extend this type and have a no-argument
 * constructor.
 */
package com.calmeno.timer;

import android.content.Context;
import android.os.Build;

public abstract class TtsProviderFactory {
  private static TtsProviderFactory sInstance;

  public static TtsProviderFactory getInstance() {

    if (sInstance == null) {
      // we're using instance only if we're on Android 1.6 or newer
      if (Integer.parseInt(Build.VERSION.SDK) < 4) {
        return null;
      }

      try {
        String className = "TtsProviderImpl";

        String classPackage = TtsProviderFactory.class.getPackage().getName();
        Class<? extends TtsProviderFactory> ttsClass = Class.forName(
            classPackage + "." + className).asSubclass(TtsProviderFactory.class);
        sInstance = ttsClass.newInstance();
     } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return sInstance;
  }

  public abstract void init(Context c);

  public abstract void say(String text);

  public abstract void shutdown();
}
