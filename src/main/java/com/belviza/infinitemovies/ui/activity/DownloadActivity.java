/*
 * The edit text, select-all, confirm-delete and back views all route through onClick. Edit and
 * delete are forwarded to the fragment together with deleteLayout. The public setEditVisible,
 * onSelectionCleared and updateSelectedCount keep the bar's visibility, label and colour in step
 * with the selection.
 */
package com.belviza.infinitemovies.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.download.ContainSizeManager;
import com.belviza.infinitemovies.ui.fragment.DownloadListFragment;

/**
 * The downloads screen: hosts DownloadListFragment (the folders, the jobs in progress and the hot
 * downloads) and the edit bar (edit/done, select all, delete) that the fragment drives.
 */
public class DownloadActivity extends BaseSecondaryActivity implements View.OnClickListener {

    /**
     * Static and replaced on every onCreate, so code reaching it through the class gets the
     * manager of the most recently created screen.
     */
    public static ContainSizeManager containSizeManager;
    /**
     * Bound to R.id.deleteicon in this screen's own layout. It is public so other classes can
     * reach the edit control.
     */
    public TextView rightFirstText;
    private View deleteLayout;
    private TextView confirmDeleteText;
    private DownloadListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        containSizeManager = new ContainSizeManager(this);
        rightFirstText = (TextView) findViewById(R.id.deleteicon);
        deleteLayout = findViewById(R.id.delete_layout);
        confirmDeleteText = (TextView) findViewById(R.id.confirm_delete);
        rightFirstText.setOnClickListener(this);
        confirmDeleteText.setOnClickListener(this);
        findViewById(R.id.allselect).setOnClickListener(this);
        findViewById(R.id.download_back).setOnClickListener(this);
        fragment = (DownloadListFragment) getSupportFragmentManager().findFragmentById(R.id.download_fragment_container);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when the container is empty. This avoids a second copy.
        if (fragment == null) {
            fragment = new DownloadListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.download_fragment_container, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteicon:
                fragment.onEditClick(deleteLayout);
                // Switching edit mode resets the delete button to its plain label and colour.
                onSelectionCleared();
                break;
            case R.id.allselect:
                fragment.toggleSelectAll();
                break;
            case R.id.confirm_delete:
                fragment.onDeleteClick(deleteLayout);
                break;
            case R.id.download_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void setEditVisible(boolean visible) {
        rightFirstText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** nothing is selected any more */
    public void onSelectionCleared() {
        confirmDeleteText.setText(R.string.delete_up);
        confirmDeleteText.setTextColor(getResources().getColor(R.color.all_select));
    }

    /**
     * Example: a count of 3 shows the delete_up text followed by "(3)" in red. onSelectionCleared
     * restores the plain label and colour.
     */
    public void updateSelectedCount(int count) {
        confirmDeleteText.setText(getString(R.string.delete_up) + "(" + count + ")");
        confirmDeleteText.setTextColor(getResources().getColor(R.color.red_f9362a));
    }
}
