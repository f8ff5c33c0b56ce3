/*
 * Renders an analog clock face and its hands into square ARGB bitmaps through one shared Canvas
 * and Paint, so its methods must not run at the same time. allocateBitmaps sizes a face bitmap and
 * a scratch bitmap. drawFace erases a bitmap and paints the rim, ticks, numerals, logo, date and
 * battery slots, digital time and center, and unless simple is set it also draws the hour and
 * minute hands through drawHand. getFaceLayer returns the face, with the second hand composited
 * over it when needed, and drawOffsetBitmap places a bitmap on a target canvas. Gradients are kept
 * in fields and rebuilt only when the face size or the dark style changes.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.BatteryManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class ClockFaceRenderer {

    /**
     * Selects timeFormat24 or timeFormat12 for the digital clock; in 12-hour mode an AM/PM marker
     * is drawn after the time.
     */
    public static boolean use24Hour;

    /**
     * Lower bound for the bitmap side in allocateBitmaps; it is also the size used when the
     * full-size allocation runs out of memory.
     */
    public static int minBitmapSize;

    // Horizontal offsets of the four date/battery slots, as fractions of the radius.
    public final float[] dateSlotOffsets = {-0.52F, -0.3F, 0.3F, 0.52F};

    // Rim and slot background gradients:
    public int gradientSize = 0;
    /**
     * Dark style that dialGradient was built for; each drawFace call compares it with
     * ClockSettings.darkStyle.
     */
    public boolean gradientDark = false;
    /**
     * The two rim gradients run diagonally across the face square in opposite directions, so the
     * outer ring and the slightly smaller inner ring shade the opposite way.
     */
    public LinearGradient rimGradientForward;
    public LinearGradient rimGradientReverse;
    /**
     * Vertical gradient mirrored at the face center, used to fill the slot boxes.
     */
    public LinearGradient dialGradient;

    // Bitmaps:
    public int lastMinute = -1;
    /**
     * Holds the drawn face; getFaceLayer copies it onto scratchBitmap and adds the second hand
     * there, so the face does not have to be redrawn each second.
     */
    public Bitmap faceBitmap;
    public Bitmap scratchBitmap;
    public int lastSecond = -1;
    /**
     * All drawing methods share this canvas, and each one points it at its target with setBitmap
     * before drawing.
     */
    public final Canvas canvas = new Canvas();
    /**
     * Reset at the start of drawFace and drawHand so that settings such as the hand shadow do not
     * carry over between calls.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Text measurement bounds:
    public final Rect textBounds = new Rect();
    /**
     * Height of a capital A at AM/PM size, used to line up the top of the marker with the top of
     * the time digits.
     */
    public final Rect amPmBounds = new Rect();

    // Date and time format for slots and digital clock:
    public final SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * drawFace gives every formatter the calendar's time zone before use, so the slot texts and
     * the digital time follow a custom zone just as the hands do.
     */
    public final SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm", Locale.getDefault());
    public final SimpleDateFormat amPmFormat = new SimpleDateFormat("a", Locale.getDefault());
    public final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("LLL", Locale.getDefault());
    public final SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd", Locale.getDefault());

    // Rectangle of the slot being drawn, reused every frame:
    public final RectF slotRect = new RectF();

    /**
     * Centers the bitmap, then shifts it by offsetX/offsetY percent of half the free space around
     * the scaled face. Example: canvas 500 wide, bitmap 400, face 385, offsetX 100 gives x =
     * 115*100/200 + 100/2 = 57 + 50 = 107, so the face's right edge lands near 499.5 and touches
     * the canvas edge. offsetX -100 gives -57 + 50 = -7, which mirrors this to the left edge.
     * Integer division truncates toward zero.
     */
    public static void drawOffsetBitmap(Canvas canvas, ClockSettings clockSettings, Bitmap bitmap) {
        final int bitmapSize = bitmap.getHeight();
        int x = (canvas.getWidth() - clockSettings.scaledSize(bitmap)) * clockSettings.offsetX / 200 + (canvas.getWidth() - bitmapSize) / 2;
        int y = (canvas.getHeight() - clockSettings.scaledSize(bitmap)) * clockSettings.offsetY / 200 + (canvas.getHeight() - bitmapSize) / 2;
        canvas.drawBitmap(bitmap, x, y, null);
    }

    // ── Geometry helpers ──────────────────────────────────────────────────────────

    public static float pointX(float angle, float radius, float halfSize) {
        // The angle is in radians, clockwise from twelve o'clock: angle 0 gives the point straight
        // above the center and π/2 the point to its right.
        return radius * (float) Math.sin(angle) + halfSize;
    }

    public static float pointY(float angle, float radius, float halfSize) {
        // The cosine is subtracted because canvas y grows downward, which puts angle 0 above the
        // center.
        return halfSize - radius * (float) Math.cos(angle);
    }

    // ──────────────────────────── Bitmap allocation ──────────────────────────────────────

    public final void allocateBitmaps(int width, int height) {
        // Both bitmaps are square, with sides equal to the smaller dimension of the target area.
        int size = Math.min(width, height);
        // Reallocation happens only when no face bitmap exists or its width differs from the
        // requested size; otherwise the bitmaps and what is drawn on them are kept.
        if (faceBitmap == null || size != faceBitmap.getWidth()) {
            // Both old bitmaps are recycled before the new ones are created, which frees their
            // pixel memory first.
            if (faceBitmap != null) {
                faceBitmap.recycle();
                faceBitmap = null;
            }
            if (scratchBitmap != null) {
                scratchBitmap.recycle();
                scratchBitmap = null;
            }
            // Any size below minBitmapSize is raised to it.
            size = Math.max(size, minBitmapSize);
            try {
                faceBitmap = Bitmap.createBitmap(size, size,
                        Bitmap.Config.ARGB_8888);
                scratchBitmap = Bitmap.createBitmap(size, size,
                        Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError oom) {
                // Fall back to minimum guaranteed size
                faceBitmap = Bitmap.createBitmap(minBitmapSize, minBitmapSize,
                        Bitmap.Config.ARGB_8888);
                // Both bitmaps always have the same size, because the fallback replaces both of
                // them.
                scratchBitmap = Bitmap.createBitmap(minBitmapSize, minBitmapSize,
                        Bitmap.Config.ARGB_8888);
            }
            // Reset so it no longer matches any minute, and the new bitmaps get a face.
            lastMinute = -1;
        }
    }

    // ──────────────────────────── Face drawing ───────────────────────────────────────────

    /**
     * Draw the clock face (rim, marks, numbers, logo, slots, digital clock and center).
     * Unless {@code simple} is set, the slot texts and the hour and minute hands
     * are drawn as well.
     */
    public final void drawFace(Context context, Bitmap bpic, ClockSettings clockSettings, boolean simple) {
        // Face diameter in pixels: odd and a little smaller than the bitmap, following
        // sizePercent. halfsize is the bitmap center, so the face stays centered whatever its
        // size.
        final int faceSize = clockSettings.scaledSize(bpic);
        final float halfsize = bpic.getHeight() / 2.0f;

        // Clearing to transparent leaves only the round face visible when the square bitmap is
        // drawn over a background.
        bpic.eraseColor(Color.TRANSPARENT);
        canvas.setBitmap(bpic);
        int textColor;

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(WidgetUtils.createTypeface(clockSettings.fontIndex, clockSettings.fontBold));

        // The radii below are fractions of the face radius. From the center outward: numerals near
        // 0.7, tick inner ends at 0.84 (hour) or 0.85 (minute), tick outer ends at 0.90, the plain
        // dial out to 0.93, the inner rim ring to 0.95 and the outer rim ring to 1.0.
        final float radiusHand = faceSize / 2F;
        final float radiusOutFacePartOne = radiusHand * 0.93F;
        final float radiusInFace = radiusHand * 0.90F;
        final float radiusInFace2 = radiusHand * 0.85F;
        final float radiusInFaceTxt = radiusHand * 0.709F;
        final float radiusInFaceTxt10 = radiusHand * (0.7F);
        final float widthHourMark = faceSize / 75f;
        final float radiusOutFacePartTwo = radiusHand * 0.95F;
        final float widthMinMark = faceSize / 175f;
        final float txtSizeDate = faceSize / 25f;
        final float txtSizeHour = faceSize / 9.5f;
        final float radiusHourMark = radiusHand * 0.84F;

        // Compose paints:

        if ((clockSettings.darkStyle != gradientDark) ||
                (faceSize != gradientSize)) {
            // This check reads gradientSize before the next block updates it. With the two blocks
            // swapped, a size change would go unnoticed here and the dial gradient would keep its
            // old size.
            gradientDark = clockSettings.darkStyle;
            // The gradient spans from 0.09 radius above the center down to the center and is
            // mirrored below it. Across a slot box, which covers the same band of plus or minus
            // 0.09 radius, the colour runs from the first colour at the top to the second at the
            // middle and back again.
            dialGradient = new LinearGradient(
                    0, halfsize - radiusHand * 0.09f, 0, halfsize,
                    clockSettings.darkStyle ? 0xFF000000 : 0xFFF5F5F5,
                    clockSettings.darkStyle ? 0xFF383838 : 0xFFFFFFFF,
                    Shader.TileMode.MIRROR);
        }

        // Cache gradient variations:

        if (faceSize != gradientSize) {
            gradientSize = faceSize;
            // Rim gradients:
            rimGradientForward =
                    new LinearGradient(0, 0, faceSize, faceSize,
                            0xFF606060, 0xFF101010,
                            Shader.TileMode.CLAMP);
            rimGradientReverse =
                    new LinearGradient(0, 0, faceSize, faceSize,
                            0xFF101010, 0xFF606060,
                            Shader.TileMode.CLAMP);
        }

        // Draw rim
        paint.setShader(rimGradientForward);
        // The outer ring is drawn first and the smaller circles on top of it, so each one leaves
        // only a ring showing.
        canvas.drawCircle(halfsize, halfsize, radiusHand, paint);

        paint.setShader(rimGradientReverse);
        canvas.drawCircle(halfsize, halfsize, radiusOutFacePartTwo, paint);

        // Outer part of face

        paint.setShader(null);
        paint.setColor(clockSettings.darkStyle ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(halfsize, halfsize, radiusOutFacePartOne, paint);

        paint.setColor(clockSettings.darkStyle ? Color.WHITE : Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Hours:
        paint.setTextSize(txtSizeHour);
        // Height of "0" at numeral size, measured once and used to center every numeral
        // vertically.
        paint.getTextBounds("0", 0, 1, textBounds);

        // Marks & Digits
        for (int i = 0; i < 60; i++) {
            // Sixty ticks, 6 degrees apart; i = 0 is twelve o'clock.
            float angle_hour = (float) Math.toRadians(i * 6);

            // Length of marks
            float radiusOutFacePartThree = radiusInFace2;
            float widthMark = widthMinMark;

            // Every fifth tick is an hour tick. It reaches further in (0.84 instead of 0.85 of the
            // radius) and is thicker (faceSize/75 instead of faceSize/175).
            if (i % 5 == 0) {
                radiusOutFacePartThree = radiusHourMark;
                widthMark = widthHourMark;
            }

            float x1 = pointX(angle_hour, radiusInFace, halfsize);
            float y1 = pointY(angle_hour, radiusInFace, halfsize);

            float x3 = pointX(angle_hour, radiusOutFacePartThree, halfsize);
            float y3 = pointY(angle_hour, radiusOutFacePartThree, halfsize);

            if (i % 5 == 0) { // Draw long mark:
                int h = i / 5;
                // Tick 0 is labelled 12, not 0.
                h = h == 0 ? 12 : h;
                paint.setStrokeWidth(widthMark);

                // The two-digit 10 sits on a slightly smaller radius than the other numerals.
                float xDigit = pointX(angle_hour, h == 10 ? radiusInFaceTxt10 : radiusInFaceTxt, halfsize);
                float yDigit = pointY(angle_hour, h == 10 ? radiusInFaceTxt10 : radiusInFaceTxt, halfsize);
                // Horizontal nudges: 2, 3 and 4 move right and 8 and 9 move left; 3 and 9 move by
                // faceSize/50, the others by faceSize/75.
                switch (h) {
                    case 2 -> xDigit += widthHourMark;
                    case 3 -> xDigit += faceSize / 50f;
                    case 4 -> xDigit += widthHourMark;
                    case 8 -> xDigit += -faceSize / 75f;
                    case 9 -> xDigit += -faceSize / 50f;
                }
                // drawText positions text by its baseline, so adding half the digit height centers
                // the numeral vertically on its point.
                canvas.drawText("" + h, xDigit, yDigit + textBounds.height() / 2F, paint);

            } else { // Short marks:
                paint.setStrokeWidth(widthMark);
            }

            // Each tick runs from 0.90 of the radius inward to its inner radius.
            canvas.drawLine(x1, y1, x3, y3, paint);
        }

        paint.setTextSize(txtSizeDate);
        // The logo is centered horizontally, a third of the radius above the center, at date text
        // size.
        canvas.drawText(clockSettings.logoText, halfsize, halfsize - radiusHand / 3f, paint);

        // For example, a 385-pixel face gives digital text of about 29.6 px and an AM/PM marker of
        // about 16.7 px.
        float txtSizeDigitalClock = faceSize / 13f;
        float txtSizeAmPm = faceSize / 23f;

        final Calendar mCalendar = clockSettings.calendar();
        for (DateFormat format : new DateFormat[]{timeFormat24, timeFormat12, amPmFormat, weekdayFormat, monthFormat, dayOfMonthFormat})
            format.setTimeZone(mCalendar.getTimeZone());

        textColor = clockSettings.grayText ? Color.GRAY : clockSettings.secondaryColor;

        // Date and battery slots (text skipped in simple mode):

        paint.setTextAlign(Paint.Align.CENTER);
        // Slot i is always drawn at dateSlotOffsets[i]; both arrays have four entries.
        for (int i = 0; i < clockSettings.slotIndices.length; i++) {
            String slotValue = "";
            DateFormat sdf = null;
            // Code 1 is the weekday, 2 the battery, 3 the month and 4 the day of month; any other
            // value leaves the slot out, with neither frame nor text.
            switch (clockSettings.slotIndices[i]) {
                case 1 -> {
                    // Week day:
                    sdf = weekdayFormat;
                }
                // Battery capacity as a whole percentage, for example "85%".
                case 2 -> // Battery level:
                    slotValue = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%";
                case 3 -> {
                    // Month:
                    sdf = monthFormat;
                }
                case 4 -> {
                    // Day of the month:
                    sdf = dayOfMonthFormat;
                }
                default -> {
                    // Empty slot:
                    continue;
                }
            }
            if (sdf != null) slotValue = sdf.format(mCalendar.getTime());
            // toUpperCase without an argument uses the default locale.
            slotValue = slotValue.toUpperCase();

            // Slot center; for example, radius 192 and offset -0.52 put it about 100 px left of
            // center.
            float xTxtDate = halfsize + dateSlotOffsets[i] * radiusHand;
            final float radY = radiusHand * 0.09f;
            // The box is 0.22 radius wide and 0.18 radius high, centered on the slot and the
            // horizontal axis; with radius 192 that is about 42 by 35 px.
            slotRect.set((dateSlotOffsets[i] - 0.11f) * radiusHand + halfsize, halfsize - radY,
                    (dateSlotOffsets[i] + 0.11f) * radiusHand + halfsize, halfsize + radY);

            // The grey outline goes first and the gradient fill over it, so the fill covers the
            // inner half of the stroke.
            paint.setColor(0xFF808080);
            paint.setStrokeWidth(widthMinMark);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(slotRect, paint);
            paint.setShader(dialGradient);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(slotRect, paint);
            paint.setShader(null);

            paint.setColor(textColor);

            // The text starts at digital-clock size and shrinks to fit 94 percent of the box
            // width, but never grows. Example: a 42.2 px box gives a 39.7 px target, and text
            // measuring 60 px at 29.6 px drops to 29.6*39.7/60 ≈ 19.6 px.
            float targetW = slotRect.width() * 0.94F;
            paint.setTextSize(txtSizeDigitalClock);
            float currentW = paint.measureText(slotValue);
            // Empty text measures 0 and is skipped, which also avoids dividing by zero; in simple
            // mode only the empty frames are drawn.
            if (currentW > 0f && !simple) {
                paint.setTextSize(Math.min(paint.getTextSize() * (targetW / currentW), paint.getTextSize()));
                // The baseline is lowered by half a capital's height so the text is centered
                // vertically in the box.
                paint.getTextBounds("A", 0, 1, textBounds);
                canvas.drawText(slotValue, xTxtDate, halfsize + textBounds.height() / 2F, paint);
            }

        }

        if (clockSettings.showDigitalClock) {
            String time = (use24Hour ? timeFormat24 : timeFormat12).format(mCalendar.getTime());
            final float radiusDigital = radiusHand * 0.4f;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(txtSizeDigitalClock);
            paint.setColor(textColor);
            // The time's baseline sits 0.4 radius below the center.
            int y = (int) (radiusDigital + halfsize);
            canvas.drawText(time, halfsize, y, paint);

            if (!use24Hour) {
                // The time's bounds are measured at digital size, before the text size changes for
                // the marker.
                paint.getTextBounds(time, 0, time.length(), textBounds);
                String amPm = amPmFormat.format(mCalendar.getTime());
                // The marker is cut to at most two characters.
                amPm = amPm.length() > 2 ? amPm.substring(0, 2) : amPm;
                float txtW = paint.measureText(time);
                paint.setTextSize(txtSizeAmPm);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.getTextBounds("A", 0, 1, amPmBounds);
                // U+202F (NARROW NO-BREAK SPACE) before the AM/PM marker.
                amPm = "\u202f" + amPm;
                // The marker starts at the right end of the centered time, half its width right of
                // center, and is left-aligned. Its baseline is raised so that the top of its
                // capitals matches the top of the time digits.
                canvas.drawText(amPm, txtW / 2f + halfsize, y - textBounds.height() + amPmBounds.height(), paint);
                // Restores center alignment for text drawn later.
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }

        // Draw center circle:
        float centerRadius = radiusHand * 0.06F;
        paint.setColor(clockSettings.darkStyle ? Color.WHITE : Color.BLACK);
        canvas.drawCircle(halfsize, halfsize, centerRadius, paint);
        if (!simple) {
            // Hour and minute hands:
            drawHand(0, bpic, clockSettings, false);
            drawHand(1, bpic, clockSettings, false);
        }
    }

    // ──────────────────────────── Hand drawing ───────────────────────────────────────────

    /**
     * Draw one hand: 0 = hour, 1 = minute, 2 = second.
     */
    public final void drawHand(int handType, Bitmap bitmap, ClockSettings clockSettings, boolean simple) {
        // Hand length scales with the face size, and the pivot is the bitmap center, as in
        // drawFace.
        canvas.setBitmap(bitmap);
        final float newBitmapSize = clockSettings.scaledSize(bitmap);
        final float halfsize = bitmap.getHeight() / 2F;
        final float radius = newBitmapSize * 0.5F;
        final Calendar mCalendar = clockSettings.calendar();

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The shadow is half-transparent black, offset down and right by 1/150 of the face size
        // and blurred by 1/200 of it.
        if (!simple) {
            final float shadowOffset = newBitmapSize / 150F;
            paint.setShadowLayer(newBitmapSize / 200F, shadowOffset,
                    shadowOffset, 0x80000000);
        }

        float angleHand = 0;
        // In simple mode angleHand stays 0, so the hand points to twelve.
        if (!simple) {
            angleHand = switch (handType) {
                // Hour:
                case 0 -> {
                    // Calendar.HOUR runs from 0 to 11; adding the minute fraction moves the hour
                    // hand smoothly at 30 degrees per hour. Example: 3:30 gives (3 + 0.5) * 30 =
                    // 105 degrees.
                    float twelveHours = mCalendar.get(Calendar.HOUR);
                    float currentMinute = mCalendar.get(Calendar.MINUTE) / 60f;
                    float hoursDegrees = ((twelveHours + currentMinute) * 360f) / 12;
                    yield hoursDegrees;
                }
                // Minute:
                case 1 -> 6 * mCalendar.get(Calendar.MINUTE);
                // Second:
                case 2 -> 6 * mCalendar.get(Calendar.SECOND);
                // Any other handType keeps 0 degrees.
                default -> angleHand;
            };
        }

        // Center circle with zero alpha for the minute hand:
        if (handType == 1 && !simple) {
            paint.setAlpha(0);
            canvas.drawCircle(halfsize, halfsize, 0.06f * radius, paint);
            paint.setAlpha(0xFF);
        }

        float angleRad = (float) Math.toRadians(angleHand);
        // The second hand has a thin front stroke out to 0.8 radius, a thicker tail 0.3 radius
        // long pointing the opposite way (angle + π), and a center dot.
        if (handType == 2) {
            paint.setColor(clockSettings.secondaryColor);
            // Main hand:
            float radiusHandPartOne = radius * 0.80F;
            float x1 = pointX(angleRad, radiusHandPartOne, halfsize);
            float y1 = pointY(angleRad, radiusHandPartOne, halfsize);
            paint.setStrokeWidth(radius / 50f);
            canvas.drawLine(x1, y1, halfsize, halfsize, paint);
            // Back part of hand:
            float reverse_angle_hour = (float) (angleRad + Math.PI);
            float radiusHandPartTwo = radius * 0.3F;
            x1 = pointX(reverse_angle_hour, radiusHandPartTwo, halfsize);
            y1 = pointY(reverse_angle_hour, radiusHandPartTwo, halfsize);
            paint.setStrokeWidth(radius / 25f);
            canvas.drawLine(x1, y1, halfsize, halfsize, paint);
            // The shadow is cleared so the center dot casts none.
            paint.clearShadowLayer();
            // Center:
            float radiusCenterHand = radius * 0.04F;
            canvas.drawCircle(halfsize, halfsize, radiusCenterHand, paint);
        } else {
            paint.setColor(clockSettings.darkStyle ? Color.WHITE : Color.BLACK);

            // The hour hand is 0.55 radius long and 0.033 of the face size wide; the minute hand
            // is 0.75 long and 0.025 wide. Both get an inlay in the secondary colour from the tip
            // to 0.35 radius.
            float radiusHandPartTwo = radius * 0.35F;

            float widthOfHand = 0.033F * newBitmapSize;
            float radiusHandPartOne = 0.55F * radius;
            float radiusMidHand = radiusHandPartTwo;
            float widthMidHand = 0.025F * newBitmapSize;

            if (handType != 0) {
                widthOfHand = 0.025F * newBitmapSize;
                radiusHandPartOne = 0.75F * radius;
                widthMidHand = 0.017F * newBitmapSize;
            }

            // Main hand:
            float x1 = pointX(angleRad, radiusHandPartOne, halfsize);
            float y1 = pointY(angleRad, radiusHandPartOne, halfsize);
            float xMid = pointX(angleRad, radiusMidHand, halfsize);
            float yMid = pointY(angleRad, radiusMidHand, halfsize);

            // Draw main part of main hand:
            paint.setStrokeWidth(widthOfHand);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(x1, y1, halfsize, halfsize, paint);
            // Only the main body casts a shadow; the center disk and the inlay are drawn after the
            // shadow is cleared.
            paint.clearShadowLayer();

            // Round center:
            if (handType == 1) {
                canvas.drawCircle(halfsize, halfsize, 0.06f * radius, paint);
            }

            // Draw center part of main hand:
            paint.setStrokeWidth(widthMidHand);
            // The inlay runs from the tip to the midpoint radius with round caps.
            paint.setColor(clockSettings.secondaryColor);
            canvas.drawLine(x1, y1, xMid, yMid, paint);

            // Line from the middle to the top:
            paint.setStrokeCap(Paint.Cap.SQUARE);
            // This point is halfway between the midpoint radius and the tip. Redrawing that
            // stretch with square caps makes the inner end of the inlay square while its tip stays
            // round.
            float radius2 = radiusMidHand + (radiusHandPartOne - radiusMidHand) / 2F;
            x1 = pointX(angleRad, radius2, halfsize);
            y1 = pointY(angleRad, radius2, halfsize);
            canvas.drawLine(x1, y1, xMid, yMid, paint);
        }
    }

    // ──────────────────────────── Clock rendering ────────────────────────────────────────

    /**
     * Return the face bitmap. When the second hand is shown, the face is copied
     * onto the scratch bitmap and the second hand is drawn over it.
     */
    public final Bitmap getFaceLayer(ClockSettings clockSettings) {
        // Requires allocateBitmaps to have run. faceBitmap is only read here, never written, so it
        // can be reused for every second.
        if (clockSettings.showSecondHand) {
            scratchBitmap.eraseColor(Color.TRANSPARENT);
            canvas.setBitmap(scratchBitmap);
            canvas.drawBitmap(faceBitmap, 0, 0, null);
            drawHand(2, scratchBitmap, clockSettings, false);
            return scratchBitmap;
        }
        return faceBitmap;
    }
}
