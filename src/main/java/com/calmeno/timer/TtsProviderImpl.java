package com.calmeno.timer;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * The text-to-speech provider that TtsProviderFactory loads by name. Each init releases the
 * engine it had and makes a new one, so the provider can be used again after shutdown.
 */
public class TtsProviderImpl extends TtsProviderFactory {

	private volatile TextToSpeech tts;

	public TtsProviderImpl() {
	}

	@Override
	public void init(Context c) {
		shutdown();
		tts = new TextToSpeech(c, null);
	}

	/**
	 * Called from prompt threads; a prompt said before init or after shutdown is dropped.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void say(String text) {
		TextToSpeech speech = tts;
		if (speech != null) {
			speech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	public void shutdown() {
		TextToSpeech speech = tts;
		tts = null;
		if (speech != null) {
			speech.stop();
			speech.shutdown();
		}
	}
}
