package app.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class ClockGlSurfaceView extends GLSurfaceView {
    public final GLEngine renderer;

    public ClockGlSurfaceView(GLEngine renderer, Context context) {
        // Set before super(): GLSurfaceView's constructor already calls getHolder()
        this.renderer = renderer;
        super(context);
    }

    public final void detach() {
        // Exposes the protected detach hook so the owner can stop the GL render thread on demand.
        onDetachedFromWindow();
    }

    @Override
    public final SurfaceHolder getHolder() {
        return renderer.getSurfaceHolder();
    }
}
