/*
 * Subclasses supply the data and each row's checked state through the abstract methods, and call
 * initList once the layout and action bar exist. initList wires row clicks, the edit toggle and
 * the delete button, then loads the list: server items through requestItems, or local items
 * through show. Deleting collects the checked rows and removes them. A guest's rows go at once; a
 * signed-in user's go only after the server reports success. Then edit mode is switched off.
 */
package com.belviza.infinitemovies.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.utils.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The My tab's lists (play history, favourites): a signed-in user's from the server, a guest's from
 * this device; the title bar's edit control checks rows, the delete button deletes them, and a row
 * click outside edit mode opens the video.
 */
public abstract class EditableListActivity<T> extends BaseActionBarActivity {

    /**
     * Page size offered to subclasses for their requests.
     */
    protected static final int PAGE_SIZE = 100;

    /**
     * The rows shown, in order. checkedStates() is read by the same index, so both must describe
     * the same rows.
     */
    protected List<T> items = new ArrayList<T>();
    protected BaseAdapter adapter;
    private View deleteButton;

    protected abstract void requestItems();

    protected abstract List<T> localItems();

    protected abstract List<Boolean> checkedStates();

    protected abstract boolean isEditMode();

    protected abstract void toggleEditMode();

    protected abstract void toggleChecked(int position, View view);

    /** sends the deletion of the checked items; the callback hears the server's answer */
    protected abstract void sendDeletion(List<T> checked, DataCallback<Response> callback);

    protected abstract void deleteLocal(List<T> checked);

    protected abstract void open(T item);

    /**
     * Uses rightFirstText from BaseActionBarActivity, so initActionBar must have run first, or
     * that field is null.
     */
    protected void initList(int listId, BaseAdapter adapter) {
        this.adapter = adapter;
        ListView list = (ListView) findViewById(listId);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a click only toggles the row's check. The adapter is then notified
                // so it redraws the mark.
                if (isEditMode()) {
                    toggleChecked(position, view);
                    EditableListActivity.this.adapter.notifyDataSetChanged();
                } else {
                    open(items.get(position));
                }
            }
        });
        rightFirstText.setText(R.string.list_edit);
        rightFirstText.setVisibility(View.VISIBLE);
        rightFirstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditMode();
            }
        });
        deleteButton = findViewById(R.id.list_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        // Signed in means a non-empty token. A guest's list is shown right away from localItems.
        if (isSignedIn()) {
            requestItems();
        } else {
            show(localItems());
        }
    }

    protected boolean isSignedIn() {
        return !TextUtils.isEmpty(AppInfoUtil.getToken());
    }

    /** a signed-in user with no records gets a null list: the screen shows an empty one */
    protected void show(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Checks are cleared with every new list, so no old check can point at a different row.
        checkedStates().clear();
        adapter.notifyDataSetChanged();
    }

    private void switchEditMode() {
        toggleEditMode();
        // The label and the delete button follow whatever state toggleEditMode produced.
        rightFirstText.setText(isEditMode() ? R.string.list_edit_done : R.string.list_edit);
        deleteButton.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
    }

    private void deleteChecked() {
        final List<T> checked = new ArrayList<T>();
        // The loop is bounded by both sizes, so rows past the end of checkedStates count as
        // unchecked. Example: items A, B, C with states [false, true] yields just B.
        for (int i = 0; i < items.size() && i < checkedStates().size(); i++) {
            if (checkedStates().get(i)) {
                checked.add(items.get(i));
            }
        }
        if (checked.isEmpty()) {
            return;
        }
        // A guest's deletion is local only and takes effect at once.
        if (!isSignedIn()) {
            deleteLocal(checked);
            removeItems(checked);
            return;
        }
        // For a signed-in user, nothing changes on screen until onSuccess. checked is final so the
        // callback can use it.
        sendDeletion(checked, new DataCallback<Response>() {
            @Override
            public void onSuccess(int status, Response response, String path) {
                // the device keeps a copy of the server's records, which a guest would see after logout
                deleteLocal(checked);
                removeItems(checked);
            }

            // On either error the rows stay listed and checked, and edit mode stays on.
            @Override
            public void onRequestError(String path) {
            }

            @Override
            public void onDataError(String path) {
            }
        });
    }

    private void removeItems(List<T> checked) {
        // Works on a copy. removeAll compares with equals, so every row equal to a checked item is
        // removed.
        List<T> rest = new ArrayList<T>(items);
        rest.removeAll(checked);
        show(rest);
        // Toggles edit mode off after a delete. This relies on edit mode being on, since the
        // delete button is shown only then.
        switchEditMode();
    }
}
