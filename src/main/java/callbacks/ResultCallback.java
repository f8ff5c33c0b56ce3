/*
 * Handles the image chosen on SetImage: its URI string becomes imagePath, the preview bitmap is
 * reloaded from that path and the preview is refreshed.
 */
package callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import app.widget.WidgetUtils;

import com.velnelin.analogclockwidgetplus_7.SetImage;

/**
 * Activity result callback; {@code kind} 6 takes the image that SetImage's picker returns.
 */
public final class ResultCallback implements ActivityResultCallback<Uri> {
    public final int kind;
    public final SetImage owner;

    public ResultCallback(int kind, SetImage owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Uri uri) {
        // A cancelled pick gives null and changes nothing.
        if (kind == 6 && uri != null) {
            // Only kind 6 acts; any other kind is ignored.
            owner.clock.settings.imagePath = uri.toString();
            // The old preview is recycled before the field is replaced, so each pick frees the
            // previous bitmap.
            if (owner.previewBitmap != null)
                owner.previewBitmap.recycle();
            owner.previewBitmap = WidgetUtils.loadBitmap(owner, owner.clock.settings.imagePath);
            owner.refreshPreview();
        }
    }
}
