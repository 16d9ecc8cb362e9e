package com.belviza.infinitemovies.request.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.ui.fragment.CopyrightFragment;
import com.belviza.infinitemovies.utils.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadImageTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private CopyrightFragment callback;
	private String filePath;
	private String label;
	private File imageFile;
	
	public UploadImageTask(Context context, CopyrightFragment callback, String filePath) {
		super();
		this.context = context;
		this.callback = callback;
		this.filePath = filePath;
	}

	
	@Override
	protected Void doInBackground(Void... params) {
		// Raw map of extra form fields sent along with the file.
		Map otherParams = new HashMap();
        otherParams.put("suffix", "png");
        // Both uid and token default to an empty string when nothing is stored under "login_info".
        String uid = context.getSharedPreferences("login_info",  Context.MODE_PRIVATE).getString("uid", "");
        otherParams.put("uid", uid);
        UploadManager upload = UploadManager.getInstance();
        // The callback is set before uploadFile is called.
        upload.setCallback(callback);
        String token = context.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("token", "");
        String uri = MoviesHttpApi.getApiHost() + "kuaikan/apiimgupload_json.so?type=copyright&apiversion=2";
		upload.uploadFile(filePath, token, uri, otherParams);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
	
}
