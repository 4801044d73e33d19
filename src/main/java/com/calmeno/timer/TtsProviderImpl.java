package com.calmeno.timer;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * The TextToSpeech implementation that TtsProviderFactory loads by name.
 */
public class TtsProviderImpl extends TtsProviderFactory {
	private TextToSpeech tts;

	@Override
	public void init(Context ctx) {
		// A start while already running keeps the engine it has.
		if (tts == null) {
			tts = new TextToSpeech(ctx, null);
		}
	}

	@Override
	public void shutdown() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

	@Override
	public void say(String text) {
		// Prompts are spoken from their own thread, which may run after a stop has shut down.
		TextToSpeech t = tts;
		if (t != null) {
			t.speak(text, TextToSpeech.QUEUE_ADD, null);
		}
	}
}
