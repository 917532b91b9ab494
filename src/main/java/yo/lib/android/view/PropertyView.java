/*
 * Builds its two text views in code instead of inflating a layout, so the (Context, AttributeSet)
 * constructor alone sets it up from XML; setTitle and setSummary only set their text.
 */
package yo.lib.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import yo.app.R;

/**
 * A settings row: a title over a summary; clickable.
 */
public class PropertyView extends LinearLayout {
    private final TextView myTitle;
    private final TextView mySummary;

    public PropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16 dp in px, rounded; at density 2.0 that is 32 px on every side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        myTitle = new TextView(context);
        myTitle.setTextAppearance(context, R.style.TextAppearance_AppCompat_Subhead);
        addView(myTitle);
        mySummary = new TextView(context);
        mySummary.setTextAppearance(context, R.style.TextAppearance_AppCompat_Body1);
        addView(mySummary);
    }

    public void setTopBottomPadding(int padding) {
        // Only the top and bottom change; the side padding is kept.
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
    }

    public void setTitle(CharSequence title) {
        myTitle.setText(title);
    }

    public void setSummary(CharSequence summary) {
        mySummary.setText(summary);
    }
}
