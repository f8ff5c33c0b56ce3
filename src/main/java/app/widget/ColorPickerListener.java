/*
 * requestCode is the dialog's request_code argument, passed on unchanged.
 */
package app.widget;

/**
 * The activity that shows a ColorPickerDialog gets the picked colour through this.
 */
public interface ColorPickerListener {
    void onColorPicked(int requestCode, int color);
}
