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
        // A queued announcement is replayed one second after the engine is configured.
        TtsHelper.initialized = true;
        TtsHelper.configure(context);
        if (TtsHelper.speakPending) {
            new Handler().postDelayed(new ClockTicker(16, this), 1000);
        }
    }
}
