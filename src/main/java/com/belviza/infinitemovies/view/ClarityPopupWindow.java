/*
 * Builds a popup with four clarity rows from a layout, shows it at the right edge of the anchor's
 * window, and marks which rows are offered and which one is current. The two setters map different
 * level schemes onto the same four rows by index, and the rows keep whatever the last setter gave
 * them; the show methods only display the popup.
 */
package com.belviza.infinitemovies.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belnodex.video.R;

import java.util.List;
import java.util.Map;

/**
 * The play screen's clarity chooser: one row a clarity (super, high, common, fluency), shown at
 * the right of the player; the rows the current source offers are visible, the current one
 * selected. A click goes to the play controller's listener.
 */
public class ClarityPopupWindow {

    /** rows by clarity level: fluency, common, high clear, super */
    private static final int[] ROW_IDS = {R.id.definition_fluency, R.id.definition_common,
            R.id.definition_highclear, R.id.definition_super};

    private final View mAnchor;
    private final View mContent;
    private final PopupWindow mPopupWindow;

    public ClarityPopupWindow(Activity activity, View anchor, View.OnClickListener listener) {
        mAnchor = anchor;
        mContent = View.inflate(activity, R.layout.clarity_popup_layout, null);
        for (int id : ROW_IDS) {
            // One listener serves all rows; it tells them apart by view id.
            mContent.findViewById(id).setOnClickListener(listener);
        }
        mPopupWindow = new PopupWindow(mContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /** SDK definition codes 1 (fluency) to 4 (super) */
    public void setDefinitions(List<Integer> definitions, int current) {
        for (int i = 0; i < ROW_IDS.length; i++) {
            // Row i stands for code i + 1: with definitions [1, 3] and current 3, the fluency and
            // high clear rows show and high clear is selected.
            showRow(i, definitions.contains(i + 1), current == i + 1);
        }
    }

    /** out-site clarity levels "0" (fluency) to "3" (super) */
    public void setClarityList(List<String> clarities, String current) {
        for (int i = 0; i < ROW_IDS.length; i++) {
            String level = String.valueOf(i);
            // A null list shows every row; current "2" selects the high clear row.
            showRow(i, clarities == null || clarities.contains(level), level.equals(current));
        }
    }

    public void showSiteClarity() {
        show();
    }

    public void showLetvClarity(Map<String, Boolean> clarities, String current) {
        show();
    }

    public void hide() {
        // Checked first so that calling hide when the popup is not showing does nothing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void show() {
        mPopupWindow.showAtLocation(mAnchor, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    private void showRow(int index, boolean visible, boolean selected) {
        View row = mContent.findViewById(ROW_IDS[index]);
        // GONE removes the row from the layout, so the popup shrinks to the rows offered.
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
        row.setSelected(selected);
    }
}
