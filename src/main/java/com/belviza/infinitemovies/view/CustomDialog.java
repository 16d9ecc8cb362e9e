/*
 * Builds a styled dialog from a fixed layout. The nested builder collects a message, two button
 * labels with their listeners, or a replacement content view, and buildDialog inflates the layout
 * and fills it from whichever of these were set. A content view takes the place of the whole
 * container, so the message and buttons are then ignored. Button clicks forward to the supplied
 * DialogInterface listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and do not dismiss the dialog
 * themselves.
 */
package com.belviza.infinitemovies.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.video.R;

/**
 * Custom dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Every field stays null until its setter is called, and buildDialog reads them only at build
     * time or, for listeners, at click time.
     */
    public static class CustomDialogBuilder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private OnClickListener negativeListener;
        private OnClickListener positiveListener;
        private View contentView;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomDialogBuilder setMessage(int message) {
            this.message = (String) this.context.getText(message);
            return this;
        }

        public CustomDialogBuilder setContentView(View contentV) {
            contentView = contentV;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(int text, OnClickListener listener) {
            this.positiveText = (String) this.context.getText(text);
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(int text, OnClickListener listener) {
            this.negativeText = (String) this.context.getText(text);
            this.negativeListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds with the normal_dialog style; call buildDialog directly to pass another theme.
         */
        public CustomDialog create() {
            return buildDialog(R.style.normal_dialog);
        }

        /**
         * Each call inflates a fresh layout and creates a new dialog, so one builder can produce
         * several dialogs from the same settings.
         */
        public CustomDialog buildDialog(int style) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, style);
            View layout = inflater.inflate(R.layout.custome_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            RelativeLayout dialogContainer = (RelativeLayout) layout
                    .findViewById(R.id.dialog_container);
            // With a custom view, the container's default children, including the message and
            // buttons, are removed. The view is stretched to full width, and its height wraps its
            // content.
            if (null != contentView) {
                dialogContainer.removeAllViews();
                dialogContainer.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                TextView content = (TextView) layout.findViewById(R.id.dialog_content);
                content.setText(message);
                // 处理按钮
                Button posBtn = (Button) layout.findViewById(R.id.positive_btn);
                Button negBtn = (Button) layout.findViewById(R.id.negative_btn);
                // A button whose text is null keeps the label and click behaviour the layout gives
                // it, and text without a listener changes only the label.
                if(positiveText != null) {

                    posBtn.setText(positiveText);
                    if(positiveListener != null) {

                        // The anonymous listener reads the builder's positiveListener field when
                        // clicked, not when built, so a later setPositiveButton call on the same
                        // builder also changes this dialog's handler.
                        posBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                positiveListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    }
                }

                if(negativeText != null) {

                    negBtn.setText(negativeText);
                    if(negativeListener != null) {

                        // Same late lookup as the positive button, using the builder's
                        // negativeListener field.
                        negBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                negativeListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
                    }
                }
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
