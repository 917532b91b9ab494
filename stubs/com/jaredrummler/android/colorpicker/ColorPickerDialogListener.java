// Stand-in for the colour picker library's callback interface (the library is not served).
package com.jaredrummler.android.colorpicker;

public interface ColorPickerDialogListener {

    void onColorSelected(int dialogId, int color);

    void onDialogDismissed(int dialogId);
}
