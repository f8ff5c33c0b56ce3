/*
 * GLSurfaceView that renders into the surface holder its GLEngine supplies rather than one of its
 * own, while detach exposes the window-detach teardown so the owner can stop rendering.
 */
package app.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class ClockGlSurfaceView extends GLSurfaceView {
    public final GLEngine engine;

    public ClockGlSurfaceView(GLEngine engine, Context context) {
        // Set before super(): GLSurfaceView's constructor already calls getHolder()
        this.engine = engine;
        super(context);
    }

    public final void detach() {
        onDetachedFromWindow();
    }

    @Override
    public final SurfaceHolder getHolder() {
        return engine.getSurfaceHolder();
    }
}
