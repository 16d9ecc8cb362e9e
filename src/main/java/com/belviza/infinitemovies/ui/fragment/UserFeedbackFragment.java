/*
 * Collects a feedback message and one of three problem types for the ReportActivity that hosts it,
 * and sends them with a FeedbackRequest. Each change to the text or the selected type goes through
 * updateSubmitState, which reports to the activity through onFragmentState whether submitting is
 * allowed, with a code that depends on which input is empty. The draft text, type and the
 * activity's aid are kept in static PhotoSelection fields when the fragment stops or its view is
 * destroyed. initData restores them when a new view is built for the same aid. On a 200 response,
 * submitFeedback clears the form and the saved draft.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.request.tasks.FeedbackRequest;
import com.belviza.infinitemovies.model.ResultResponse;
import com.belviza.infinitemovies.ui.activity.ReportActivity;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.PhotoSelection;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belnodex.video.R;

public class UserFeedbackFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host set in onAttach; every state report and the aid lookup go through it.
     */
    private ReportActivity reportActivity;
    private View rootView;
    private static final String TAG = "UserFeedBackFragment";
    private RelativeLayout playProblemLayout;
    private TextView playProblemText;
    private ImageView playProblemIcon;
    private RelativeLayout downloadProblemLayout;
    private TextView downloadProblemText;
    private ImageView downloadProblemIcon;
    private RelativeLayout otherProblemLayout;
    private TextView otherProblemText;
    private ImageView otherProblemIcon;
    private EditText feedbackEditText;
    /**
     * Selected type as "1", "2" or "3", or empty when none is chosen; onStop and onDestroyView
     * parse it back to an int.
     */
    private String problemType;
    /**
     * Set once onCreateView has built the views. setUserVisibleHint checks it because the hint can
     * arrive before any view exists, while the view fields are still null.
     */
    private boolean viewCreated;

    @Override
    public void onAttach(Activity activity) {
        // The cast means only a ReportActivity can host this fragment; any other activity throws
        // ClassCastException here.
        reportActivity = (ReportActivity) activity;
        super.onAttach(activity);
        setPageName(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logError(TAG, "UserFeedBackFragment onCreateView");
        // Reset before initData, so a restored type can come only from PhotoSelection and not from
        // a previous view's selection.
        problemType = "";
        rootView = inflater.inflate(R.layout.fragment_user_feedback, container, false);
        initViews(rootView);
        initData();
        viewCreated = true;
        return rootView;
    }

    /**
     * Re-sends the submit state whenever the hint changes, with the same outcomes as
     * updateSubmitState: text and type give (true, 0), text alone 2, type alone 1, neither 4.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        LogUtil.logError(TAG, "setUserVisibleHint " + visible + " " + viewCreated);
        if (viewCreated) {
            // Enabled only with both text and a type, as in updateSubmitState, where text without a
            // type gives code 2.
            if (feedbackEditText != null && !TextUtils.isEmpty(feedbackEditText.getText().toString()) && !TextUtils.isEmpty(problemType)) {
                reportActivity.onFragmentState(this, true, 0);
            } else if (feedbackEditText != null && (!TextUtils.isEmpty(feedbackEditText.getText().toString()) || TextUtils.isEmpty(problemType))) {
                if (TextUtils.isEmpty(problemType) && feedbackEditText != null && !TextUtils.isEmpty(feedbackEditText.getText().toString())) {
                    reportActivity.onFragmentState(this, false, 2);
                } else {
                    reportActivity.onFragmentState(this, false, 4);
                }
            } else {
                reportActivity.onFragmentState(this, false, 1);
            }
        }
    }

    public void initViews(View view) {
        playProblemLayout = (RelativeLayout) view.findViewById(R.id.rl_play_problem);
        playProblemText = (TextView) view.findViewById(R.id.tv_play_problem);
        playProblemIcon = (ImageView) view.findViewById(R.id.iv_play_problem);
        downloadProblemLayout = (RelativeLayout) view.findViewById(R.id.rl_download_problem);
        downloadProblemText = (TextView) view.findViewById(R.id.tv_download_problem);
        downloadProblemIcon = (ImageView) view.findViewById(R.id.iv_download_problem);
        otherProblemLayout = (RelativeLayout) view.findViewById(R.id.rl_other_problem);
        otherProblemText = (TextView) view.findViewById(R.id.tv_other_problem);
        otherProblemIcon = (ImageView) view.findViewById(R.id.iv_other_problem);
        feedbackEditText = (EditText) view.findViewById(R.id.et_user_feedback_text);
        // Only onTextChanged changes state: on every edit, including the setText in initData, it
        // re-evaluates the submit state using the current problemType field. The other two
        // callbacks only log.
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                FileLogger.logError(TAG, "beforeTextChanged " + s + " " + start + " " + count + " " + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FileLogger.logError(TAG, "onTextChanged " + s + " " + start + " " + before + " " + count);
                updateSubmitState(s.toString(), problemType);
            }

            @Override
            public void afterTextChanged(Editable s) {
                FileLogger.logError(TAG, "afterTextChanged " + feedbackEditText.getSelectionStart() + " " + feedbackEditText.getSelectionEnd());
            }
        });
        playProblemLayout.setOnClickListener(this);
        downloadProblemLayout.setOnClickListener(this);
        otherProblemLayout.setOnClickListener(this);
    }

    /**
     * Restores the draft only when the activity's aid is non-empty and equals the aid saved with
     * it, so a draft written for one item is not shown for another. A saved type of 1 to 3
     * reselects that row, while 0 selects nothing. The final updateSubmitState call reports the
     * state even when no text was saved.
     */
    public void initData() {
        LogUtil.logError(TAG, "initData " + PhotoSelection.savedProblemType);
        if (!TextUtils.isEmpty(reportActivity.getAid()) && reportActivity.getAid().equals(PhotoSelection.savedAid)) {
            if (PhotoSelection.savedProblemType > 0) {
                switch (PhotoSelection.savedProblemType) {
                    case 1:
                        selectProblemType(1);
                        break;
                    case 2:
                        selectProblemType(2);
                        break;
                    case 3:
                        selectProblemType(3);
                        break;
                }
            }

            if (!TextUtils.isEmpty(PhotoSelection.savedFeedbackText) && feedbackEditText != null) {
                feedbackEditText.setText(PhotoSelection.savedFeedbackText);
            }
            updateSubmitState(PhotoSelection.savedFeedbackText, problemType);
        }

    }

    /**
     * Each row selects its type, then re-evaluates with the current text. The updateSubmitState
     * call replaces the (false, 1) that selectProblemType sends; for example, choosing the
     * download row with text already typed ends at (true, 0).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_play_problem:
                selectProblemType(1);
                updateSubmitState(feedbackEditText.getText().toString(), problemType);
                break;
            case R.id.rl_download_problem:
                selectProblemType(2);
                updateSubmitState(feedbackEditText.getText().toString(), problemType);
                break;
            case R.id.rl_other_problem:
                selectProblemType(3);
                updateSubmitState(feedbackEditText.getText().toString(), problemType);
                break;

        }
    }

    /**
     * Sets problemType and highlights one row. The chosen row gets white text on color_ff3599f9
     * with its icon shown; the other two get grey text on white with their icons gone. Each valid
     * position reports (false, 1) on its own, so callers follow with updateSubmitState. Positions
     * other than 1 to 3 change nothing.
     */
    public void selectProblemType(int position) {
        if (position > 0) {
            switch (position) {
                case 1:
                    problemType = "1";
                    reportActivity.onFragmentState(this, false, 1);
                    playProblemText.setTextColor(getResources().getColor(R.color.white));
                    playProblemIcon.setVisibility(View.VISIBLE);
                    playProblemText.setBackgroundColor(getResources().getColor(R.color.color_ff3599f9));
                    downloadProblemText.setTextColor(getResources().getColor(R.color.color_ff666666));
                    downloadProblemIcon.setVisibility(View.GONE);
                    downloadProblemText.setBackgroundColor(getResources().getColor(R.color.white));
                    otherProblemText.setTextColor(getResources().getColor(R.color.color_ff666666));
                    otherProblemIcon.setVisibility(View.GONE);
                    otherProblemText.setBackgroundColor(getResources().getColor(R.color.white));

                    break;
                case 2:
                    problemType = "2";
                    reportActivity.onFragmentState(this, false, 1);
                    playProblemText.setTextColor(getResources().getColor(R.color.color_ff666666));
                    playProblemIcon.setVisibility(View.GONE);
                    playProblemText.setBackgroundColor(getResources().getColor(R.color.white));
                    downloadProblemText.setTextColor(getResources().getColor(R.color.white));
                    downloadProblemIcon.setVisibility(View.VISIBLE);
                    downloadProblemText.setBackgroundColor(getResources().getColor(R.color.color_ff3599f9));
                    otherProblemText.setTextColor(getResources().getColor(R.color.color_ff666666));
                    otherProblemIcon.setVisibility(View.GONE);
                    otherProblemText.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 3:
                    problemType = "3";
                    reportActivity.onFragmentState(this, false, 1);
                    playProblemText.setTextColor(getResources().getColor(R.color.color_ff666666));
                    playProblemIcon.setVisibility(View.GONE);
                    playProblemText.setBackgroundColor(getResources().getColor(R.color.white));
                    downloadProblemText.setTextColor(getResources().getColor(R.color.color_ff666666));
                    downloadProblemIcon.setVisibility(View.GONE);
                    downloadProblemText.setBackgroundColor(getResources().getColor(R.color.white));
                    otherProblemText.setTextColor(getResources().getColor(R.color.white));
                    otherProblemIcon.setVisibility(View.VISIBLE);
                    otherProblemText.setBackgroundColor(getResources().getColor(R.color.color_ff3599f9));
                    break;

            }
        }
    }

    /**
     * Maps the pair to one report. When both are non-empty, submit is enabled with code 0.
     * Otherwise submit is disabled with code 1 when only the content is empty, 2 when only the
     * type is empty, and 4 when both are. Null counts as empty, so a null saved text passed from
     * initData gives 1 or 4.
     */
    public void updateSubmitState(String content, String problemType) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(problemType)) {
            reportActivity.onFragmentState(this, true, 0);
        } else if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(problemType)) {
            reportActivity.onFragmentState(this, false, 1);
        } else if (TextUtils.isEmpty(problemType) && !TextUtils.isEmpty(content)) {
            reportActivity.onFragmentState(this, false, 2);
        } else {
            reportActivity.onFragmentState(this, false, 4);
        }
    }

    /**
     * Sends nothing when the text is empty. Otherwise it builds a FeedbackRequest from the current
     * problemType, the activity's aid and the text, and handles the outcome in the callback below.
     */
    public void submitFeedback() {
        FileLogger.logError(TAG, "submit " + reportActivity.getAid() + " " + problemType);
        if (feedbackEditText != null && !TextUtils.isEmpty(feedbackEditText.getText().toString())) {
            FeedbackRequest request = new FeedbackRequest(getActivity(), problemType, reportActivity.getAid(), feedbackEditText.getText().toString());
            request.setCallback(new RequestCallback() {
                @Override
                public void onPreRequest() {

                }

                @Override
                public void onRequestSuccess(int reqonseCode, Response response) {
                    onFeedbackResult(reqonseCode, (ResultResponse) response);
                }

                public void onFeedbackResult(int reqonseCode, ResultResponse response) {
                    // Only a response whose code is the string "200" counts as success; anything
                    // else, including a null response, gets the same handling as a failed request.
                    if (response != null && "200".equals(response.getCode())) {
                        if (feedbackEditText != null) {
                            // Clearing the text fires onTextChanged while problemType is still
                            // set, which reports (false, 1). The type is cleared and (false, 4) is
                            // sent straight after, so the last report describes an empty form.
                            feedbackEditText.setText("");
                            problemType = "";
                            reportActivity.onFragmentState(UserFeedbackFragment.this, false, 4);
                            ToastUtils.showLongToastRes(getActivity(), R.string.feedback_succeed);
                            // Wiping the saved type and text means initData finds nothing to
                            // restore; savedAid is left as it was.
                            PhotoSelection.savedProblemType = 0;
                            PhotoSelection.savedFeedbackText = "";
                            // Unhighlights all three rows, the same look selectProblemType gives
                            // the unchosen ones.
                            playProblemText.setTextColor(getResources().getColor(R.color.color_ff666666));
                            playProblemIcon.setVisibility(View.GONE);
                            playProblemText.setBackgroundColor(getResources().getColor(R.color.white));
                            downloadProblemText.setTextColor(getResources().getColor(R.color.color_ff666666));
                            downloadProblemIcon.setVisibility(View.GONE);
                            downloadProblemText.setBackgroundColor(getResources().getColor(R.color.white));
                            otherProblemText.setTextColor(getResources().getColor(R.color.color_ff666666));
                            otherProblemIcon.setVisibility(View.GONE);
                            otherProblemText.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    } else if (response == null || !"200".equals(response.getCode())) {
                        ToastUtils.showLongToastRes(getActivity(), R.string.feedback_failed);
                        // Re-enables submit with code 0, so the unchanged form can be sent again.
                        reportActivity.onFragmentState(UserFeedbackFragment.this, true, 0);
                    }
                }

                @Override
                public boolean onRequestFailed() {
                    ToastUtils.showLongToastRes(getActivity(), R.string.feedback_failed);
                    reportActivity.onFragmentState(UserFeedbackFragment.this, true, 0);
                    return false;
                }
            });
            request.start();
        }
    }

    /**
     * Writes the draft to PhotoSelection and tags it with the current aid. Each part is saved only
     * when non-empty, so an emptied text box does not overwrite an older saved text. parseInt only
     * ever gets "1", "2" or "3", because an empty problemType skips that block.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logError(TAG, "onStop");
        if (feedbackEditText != null && !TextUtils.isEmpty(feedbackEditText.getText().toString())) {
            PhotoSelection.savedFeedbackText = feedbackEditText.getText().toString();
            LogUtil.logError(TAG, "onStop " + feedbackEditText.getText().toString());
            PhotoSelection.savedAid = reportActivity.getAid();
        }
        if (!TextUtils.isEmpty(problemType)) {
            PhotoSelection.savedProblemType = Integer.parseInt(problemType);
            PhotoSelection.savedAid = reportActivity.getAid();
            LogUtil.logError(TAG, "onStop " + PhotoSelection.savedProblemType);
        }
    }

    /**
     * Same save as onStop, done again at view teardown with the latest text and type.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logError(TAG, "onDestroyView");
        if (feedbackEditText != null && !TextUtils.isEmpty(feedbackEditText.getText().toString())) {
            PhotoSelection.savedFeedbackText = feedbackEditText.getText().toString();
            LogUtil.logError(TAG, "onDestroyView " + feedbackEditText.getText().toString());
            PhotoSelection.savedAid = reportActivity.getAid();
        }
        if (!TextUtils.isEmpty(problemType)) {
            PhotoSelection.savedProblemType = Integer.parseInt(problemType);
            PhotoSelection.savedAid = reportActivity.getAid();
            LogUtil.logError(TAG, "onDestroyView " + PhotoSelection.savedProblemType);
        }
    }
}
