/*
 * Supplies one lazily created text-to-speech provider whose concrete class, TtsProviderImpl in the
 * same package, is loaded by reflection. Callers init it, pass it text to say, and shut it down.
 */
package com.calmeno.simplestopwatch;

import android.content.Context;
import android.os.Build;

abstract public class TtsProviderFactory {
    public abstract void init(Context ctx);
    public abstract void shutdown();
    public abstract void say(String text);
    private static TtsProviderFactory sInstance;
    
	public static TtsProviderFactory getInstance() {
        if(sInstance == null){
            // TTS is only support api 4 and above. 
            if (Integer.parseInt(Build.VERSION.SDK) < 4) return null; 
            // Below API level 4 it returns null without caching, and a class that is missing or
            // cannot be instantiated becomes an IllegalStateException.
            try{
                // create the implementation class using reflection
                String className = "TtsProviderImpl";
                Class<? extends TtsProviderFactory> clz = Class.forName(TtsProviderFactory.class.getPackage().getName() + "." + className).asSubclass(TtsProviderFactory.class);
                sInstance = clz.newInstance();
            }catch(Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }
}
