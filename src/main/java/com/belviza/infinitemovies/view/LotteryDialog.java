/*
 * Shows a promotion dialog whose text comes from the popup info inside a SpreadInfo. The positive
 * button opens SpreadActivity with that SpreadInfo, and the negative one only closes the dialog.
 * The AlertDialog is kept in a field, so isShowing and dismiss act on the one shown most recently.
 */
package com.belviza.infinitemovies.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.belviza.infinitemovies.model.SpreadInfo;
import com.belviza.infinitemovies.ui.activity.SpreadActivity;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belnodex.video.R;

public class LotteryDialog {
    private AlertDialog dialog;

    public void show(Context context, final SpreadInfo spreadInfo) {
        android.view.View view = ViewUtils.inflateLayoutInGroup(context, R.layout.lottery_dialog_layout, null);
        TextView desc = (TextView) view.findViewById(R.id.lottery_desc);
        TextView positive = (TextView) view.findViewById(R.id.lottery_positive_button);
        TextView negative = (TextView) view.findViewById(R.id.lottery_negative_button);
        desc.setText(spreadInfo.getPopWinInfo().getMessage());
        positive.setText(spreadInfo.getPopWinInfo().getPositiveText());
        negative.setText(spreadInfo.getPopWinInfo().getNegativeText());
        // A new AlertDialog is made on each call, and the theme wrapper applies the lottery_dialog
        // style.
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.lottery_dialog)).create();
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier. The window size and gravity are likewise
        // set after showing.
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        positive.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(dialog.getContext(), SpreadActivity.class);
                // The whole SpreadInfo is passed under the key "lottery" for the started activity
                // to read.
                intent.putExtra("lottery",spreadInfo);
                dialog.getContext().startActivity(intent);
                dialog.dismiss();
            }
        });
        negative.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns false until show has been called at least once.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        dialog.cancel();
    }
}
