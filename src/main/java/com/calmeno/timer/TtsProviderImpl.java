package com.calmeno.timer;

import android.content.Context;

/**
 * The TextToSpeech implementation that TtsProviderFactory loads by name; it speaks through the
 * stopwatch's.
 */
public class TtsProviderImpl extends TtsProviderFactory {
	private final com.calmeno.simplestopwatch.TtsProviderImpl speech = new com.calmeno.simplestopwatch.TtsProviderImpl();

	@Override
	public void init(Context c) {
		speech.init(c);
	}

	@Override
	public void say(String text) {
		speech.say(text);
	}

	@Override
	public void shutdown() {
		speech.shutdown();
	}
}
