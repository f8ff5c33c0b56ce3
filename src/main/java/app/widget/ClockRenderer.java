/*
 * Renders the clock by drawing it on the CPU into frameBitmap, copying the pixels into one GL
 * texture and drawing that texture across the surface. onSurfaceCreated creates and binds the
 * texture, onSurfaceChanged allocates the bitmaps, pixel buffer and texture storage for the
 * surface size, and onDrawFrame redraws background and face each frame and uploads the result.
 * When memory runs short the bitmaps are made at half or quarter size and stretched by host.scale.
 * The GL callbacks and drawBackground are synchronized on this renderer, so a background redraw
 * cannot interleave with a frame or a resize.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class ClockRenderer implements GLSurfaceView.Renderer {
    public final GLEngine host;
    /**
     * frameBitmap receives each composed frame through host.canvas; backgroundBitmap holds the
     * pre-drawn background copied into it every frame.
     */
    public Bitmap frameBitmap, backgroundBitmap;
    /**
     * Staging buffer of width × height × 4 bytes holding frameBitmap's RGBA pixels for upload.
     */
    public ByteBuffer pixelBuffer;
    /**
     * Context saved by onSurfaceCreated for the later callbacks.
     */
    public GL10 gl;

    public ClockRenderer(GLEngine host) {
        this.host = host;
    }

    public final synchronized void drawBackground() {
        if (this.backgroundBitmap != null) {
            // OR-ing in 0xFF000000 sets alpha to 255, so the fill is opaque even if the stored
            // colour has transparency.
            this.backgroundBitmap.eraseColor(this.host.settings.backColor | 0xFF000000);

            File backFile = WidgetUtils.getBackgroundFile(this.host.service.getApplicationContext());
            // Night mode or a missing back.png leaves just the colour fill.
            if (!this.host.settings.nightMode && backFile.exists()) {
                Bitmap image = WidgetUtils.loadBitmap(this.host.service.getApplicationContext(), null);
                if (image != null) {
                    int width = this.backgroundBitmap.getWidth();
                    int height = this.backgroundBitmap.getHeight();
                    Canvas backgroundCanvas = new Canvas(this.backgroundBitmap);

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                    // Crop the image centrally to the target aspect ratio
                    float widthRatio = 1.0f * image.getWidth() / width;
                    float heightRatio = 1.0f * image.getHeight() / height;
                    Rect src = new Rect();
                    // The axis with the smaller ratio is kept whole and the other is trimmed
                    // equally on both sides. For a 1000×500 image on a 400×400 bitmap the ratios
                    // are 2.5 and 1.25, so the full height is kept and the width becomes
                    // round(1.25 × 400) = 500, spanning 250 to 750.
                    if (widthRatio > heightRatio) {
                        src.top = 0;
                        src.bottom = image.getHeight();
                        int newWidth = Math.round(heightRatio * width);
                        src.left = (image.getWidth() - newWidth) / 2;
                        src.right = src.left + newWidth;
                    } else {
                        src.left = 0;
                        src.right = image.getWidth();
                        int newHeight = Math.round(widthRatio * height);
                        src.top = (image.getHeight() - newHeight) / 2;
                        src.bottom = src.top + newHeight;
                    }

                    // Clamping keeps the source rectangle inside the image should rounding push an
                    // edge past it.
                    src.left = Math.max(src.left, 0);
                    src.top = Math.max(src.top, 0);
                    src.right = Math.min(src.right, image.getWidth());
                    src.bottom = Math.min(src.bottom, image.getHeight());

                    RectF dst = new RectF(0, 0, width, height);
                    backgroundCanvas.drawBitmap(image, src, dst, paint);
                    // The decoded image is needed only for this draw and is freed straight away.
                    image.recycle();
                }
            }
        }
    }

    /**
     * Frees the renderer's two bitmaps and the face renderer's two, nulling each so onDrawFrame's
     * null checks skip drawing until onSurfaceChanged makes new ones.
     */
    public final void recycleBitmaps() {
        if (this.frameBitmap != null) {
            this.frameBitmap.recycle();
            this.frameBitmap = null;
        }

        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }

        ClockFaceRenderer face = this.host.clockFace;
        if (face.faceBitmap != null) {
            face.faceBitmap.recycle();
            face.faceBitmap = null;
        }

        if (face.scratchBitmap != null) {
            face.scratchBitmap.recycle();
            face.scratchBitmap = null;
        }
    }

    @Override
    public final synchronized void onDrawFrame(GL10 gl10) {
        if (this.host.glView.engine.getSurfaceHolder().getSurface().isValid()) {
            if (this.frameBitmap != null && this.backgroundBitmap != null && this.host.clockFace.faceBitmap != null && this.host.clockFace.scratchBitmap != null && this.pixelBuffer != null) {
                this.pixelBuffer.rewind();
                // The buffer must hold exactly 4 bytes per pixel of frameBitmap; for 540×960 that
                // is 2,073,600 bytes, and any other size falls through to the red clear below.
                int expectedByteCount = this.frameBitmap.getWidth() * this.frameBitmap.getHeight() * 4;
                if (this.pixelBuffer.remaining() == expectedByteCount) {
                    Calendar calendar = Calendar.getInstance();
                    // The face is rebuilt only when the minute changes or lastMinute was reset to
                    // -1.
                    if (calendar.get(Calendar.MINUTE) != this.host.clockFace.lastMinute) {
                        this.host.clockFace.drawFace(this.host.service.getApplicationContext(), this.host.clockFace.faceBitmap, this.host.settings, false);
                    }

                    // Recording the minute after the check means the face is rebuilt again only
                    // once the minute moves on.
                    this.host.clockFace.lastMinute = calendar.get(Calendar.MINUTE);
                    this.host.clockFace.lastSecond = calendar.get(Calendar.SECOND);

                    Bitmap composited = this.host.clockFace.getFaceLayer(this.host.settings);

                    int frameW = this.frameBitmap.getWidth();
                    int frameH = this.frameBitmap.getHeight();

                    // host.canvas was bound to frameBitmap in onSurfaceChanged, so these two draws
                    // compose the frame there: background first, then the face layer over it.
                    this.host.canvas.drawBitmap(this.backgroundBitmap, 0, 0, null);

                    ClockFaceRenderer.drawOffsetBitmap(this.host.canvas, this.host.settings, composited);

                    // copyPixelsToBuffer writes from the buffer's position and leaves it at the
                    // end, so the buffer is rewound before the copy and again before GL reads it.
                    this.pixelBuffer.rewind();
                    this.frameBitmap.copyPixelsToBuffer(this.pixelBuffer);
                    this.pixelBuffer.rewind();

                    // Replaces the contents of the same-sized storage made by glTexImage2D in
                    // onSurfaceChanged; glDrawTexiOES then draws it at the origin enlarged by
                    // host.scale, so a 540×960 frame at scale 2 fills 1080×1920.
                    this.gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, frameW, frameH, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, this.pixelBuffer);

                    ((GL11Ext) this.gl).glDrawTexiOES(0, 0, 0, frameW * this.host.scale, frameH * this.host.scale);
                    return;
                }
            }
            // Reached when the surface is valid but a bitmap or the buffer is missing or the wrong
            // size.
            gl.glClearColor(1, 0, 0, 1);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }
    }

    @Override
    public final synchronized void onSurfaceChanged(GL10 gl10, int w, int h) {
        this.gl.glViewport(0, 0, w, h);
        // Each try divides the surface size by scale, which starts at 1 and doubles after an
        // OutOfMemoryError, so a 1080×1920 surface is tried at 1080×1920, 540×960 and 270×480. If
        // all three fail no bitmaps exist and onDrawFrame only clears.
        this.host.scale = 1;
        for (int tries = 0; tries < 3; tries++) {
            int bitmapWidth = w / this.host.scale;
            int bitmapHeight = h / this.host.scale;

            if (bitmapWidth > 0 && bitmapHeight > 0) {
                try {
                    // Old bitmaps are freed first so their memory is available to the new
                    // allocations.
                    recycleBitmaps();
                    this.frameBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    this.host.canvas.setBitmap(this.frameBitmap);
                    this.host.clockFace.allocateBitmaps(bitmapWidth, bitmapHeight);

                    int bufferCapacity = 0;
                    if (this.pixelBuffer != null) {
                        this.pixelBuffer.rewind();
                        bufferCapacity = this.pixelBuffer.remaining();
                    }

                    // An existing buffer is kept when its size already matches, avoiding a new
                    // allocation on a resize to the same size.
                    if (this.pixelBuffer == null || bufferCapacity != bitmapWidth * bitmapHeight * 4) {
                        this.pixelBuffer = ByteBuffer.allocate(bitmapWidth * bitmapHeight * 4);
                    }
                    this.backgroundBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    drawBackground();

                    // Null data allocates texture storage of the frame's size without uploading
                    // pixels. The crop rectangle starts at the bottom row with a negative height,
                    // flipping the image so the bitmap's top-down rows appear upright.
                    this.gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, this.frameBitmap.getWidth(), this.frameBitmap.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                    ((GL11) this.gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, new int[]{0, this.frameBitmap.getHeight(), this.frameBitmap.getWidth(), -this.frameBitmap.getHeight()}, 0);
                    return;
                } catch (OutOfMemoryError e) {
                    // Retry with a smaller bitmap
                    this.host.scale *= 2;
                    recycleBitmaps();
                    // Asks for the freed memory to be reclaimed before the next, smaller try.
                    System.gc();
                }
            }
        }
    }

    @Override
    public final synchronized void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        this.gl = gl10;
        // One texture is created and left bound; every later upload and the draw-texture call act
        // on it.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        int[] textures = new int[1];
        this.gl.glGenTextures(1, textures, 0);
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        // Linear filtering smooths the stretch when scale is above 1, and clamping stops edge
        // pixels wrapping to the opposite side.
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    }
}
