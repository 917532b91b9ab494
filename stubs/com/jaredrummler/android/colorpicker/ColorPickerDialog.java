// Stand-in for the colour picker library's dialog (the library is not served): it offers a list of
// colours and calls the activity, a ColorPickerDialogListener, back with the one tapped.
package com.jaredrummler.android.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class ColorPickerDialog {
    private static final int[] COLORS = {0x99000000, 0xFF000000, 0xFFFFFFFF, 0x00000000,
            0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFFFF8F00};

    public static void show(Activity activity, final int dialogId, int color) {
        final ColorPickerDialogListener listener = (ColorPickerDialogListener) activity;
        CharSequence[] items = new CharSequence[COLORS.length];
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            SpannableString item = new SpannableString("\u25A0 " + String.format("#%08X", COLORS[i]));
            item.setSpan(new ForegroundColorSpan(COLORS[i] | 0xFF000000), 0, 1, 0);
            items[i] = item;
            if (COLORS[i] == color) checked = i;
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    listener.onColorSelected(dialogId, COLORS[which]);
                    dialog.dismiss();
                })
                .setOnDismissListener(dialog -> listener.onDialogDismissed(dialogId))
                .show();
    }
}
