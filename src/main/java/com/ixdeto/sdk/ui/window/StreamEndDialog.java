/*
 * Shows a stream-ended dialog with a title and a list of viewers that cannot be dismissed by the
 * back key or by touching outside. The "switch" button forwards the click to an optional listener
 * and then dismisses, while the "stay" button only dismisses. The viewer list object is handed to
 * the adapter once, and setShowData refills that same object. setShowData and setStayClickable use
 * views created in onCreate, so they must be called after the dialog is created.
 */
package com.ixdeto.sdk.ui.window;

import com.ixdeto.sdk.ui.bean.StreamInfo;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.adapter.ToatalViewsAdapter;
import com.ixdeto.sdk.ui.bean.LiveLookerListInfo;

public class StreamEndDialog extends Dialog {

    /**
     * Remains null when the dialog is built from a non-Activity context, and it is passed to the
     * adapter as is.
     */
    private Activity mActivity;

    private Button mCloseBtn;
    private TextView mTitleTV;
    private ListView mListView;
    /**
     * The single list instance the adapter is bound to, so it must be mutated in place rather than
     * replaced.
     */
    LiveLookerListInfo lvs = new LiveLookerListInfo();
    private ToatalViewsAdapter mAdapter;

    private Button mSwitchBtn;
    private Button mStayBtn;

    View.OnClickListener mOnSwitchListener;
    private StreamEndData mData;

    public StreamEndDialog(Context context) {
        super(context, R.style.Dialog);
        if(context instanceof  Activity){
            mActivity = (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lehi_mini_dialog_streamend);
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    void initView(){
        mCloseBtn = (Button)findViewById(R.id.streamenddialog_cancel_btn);
        mTitleTV = (TextView)findViewById(R.id.streamenddialog_title);
        mSwitchBtn = (Button)findViewById(R.id.streamenddialog_left_btn);
        mStayBtn = (Button)findViewById(R.id.streamenddialog_right_btn);
        mListView = (ListView)findViewById(R.id.streamenddialog_listview);
        mAdapter = new ToatalViewsAdapter(mActivity, lvs, false);
        mListView.setAdapter(mAdapter);
        // Hidden but still wired to dismiss, so making it visible restores a working close button.
        mCloseBtn.setVisibility(View.INVISIBLE);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mStayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and the dialog dismisses after the switch click either
                // way.
                if(mOnSwitchListener != null){
                    mOnSwitchListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    /**
     * Toggles both the click handling and the background, so a disabled button also looks
     * disabled.
     */
    public void setStayClickable(boolean clickable) {
        mStayBtn.setClickable(clickable);
        if (clickable) {
            mStayBtn.setBackgroundResource(R.drawable.lehi_mini_dialog_right_btn_bg);
        } else {
            mStayBtn.setBackgroundResource(R.drawable.lehi_mini_dialog_disabled_bg);
        }
    }

    /**
     * A null argument is ignored. Otherwise the old viewers are cleared before the new listInfo is
     * appended, so rows never accumulate across calls.
     */
    public void setShowData(StreamEndData data){
        if(data != null ){
            lvs.clear();
            mData = data;
            mTitleTV.setText(mData.title);
            lvs.addAll(mData.listInfo);
            mAdapter.notifyDataSetChanged();
        }
    }

    public static class StreamEndData{
        public String title;

        public LiveLookerListInfo listInfo;
    }

    public View.OnClickListener getmOnSwitchListener() {
        return mOnSwitchListener;
    }

    public void setmOnSwitchListener(View.OnClickListener mOnSwitchListener) {
        this.mOnSwitchListener = mOnSwitchListener;
    }

    public interface OnSwitchListener {
        void onSwitch(StreamInfo info);
    }

    /**
     * Adapts the callback to a click listener that passes the clicked button's tag when it is a
     * StreamInfo, and null otherwise.
     */
    public void setmOnSwitchListener(final OnSwitchListener listener) {
        setmOnSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitch(v.getTag() instanceof StreamInfo ? (StreamInfo) v.getTag() : null);
            }
        });
    }
}
