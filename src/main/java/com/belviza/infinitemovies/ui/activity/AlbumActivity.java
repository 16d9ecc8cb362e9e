/*
 * Activity with no layout of its own. It opens the system image picker as soon as it is created,
 * then finishes with whatever the picker returned.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Gallery screen that lets the user pick a picture from the device and hands it back to the caller.
 */
public class AlbumActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // REQUEST_PICK is the only request made, so onActivityResult does not check the request
        // code.
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and the picked image's Intent go straight back to the caller. On cancel,
        // that is usually RESULT_CANCELED with null data.
        setResult(resultCode, data);
        finish();
    }
}
