package app.widget;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import tasks.ClockTicker;
import tts.TtsHelper;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final Context context;

    public TtsInitListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onInit(int status) {
        // A queued announcement is replayed one second after the engine is configured. An engine
        // that failed to start stays not ready.
        if (status != TextToSpeech.SUCCESS) return;
        TtsHelper.initialized = true;
        TtsHelper.configure(context);
        if (TtsHelper.speakPending) {
            new Handler().postDelayed(new ClockTicker(16, this), 1000);
        }
    }
}
