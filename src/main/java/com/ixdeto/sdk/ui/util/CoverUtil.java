/*
 * Writes a Bitmap as a JPEG into the app's private files directory and reads one back from there.
 * uploadCoverBitmap writes each call to a new timestamped file, lowering JPEG quality until the
 * data fits under about 100 KB, then queues an upload of that file unless
 * LiveConstants.IS_OVERSEAS is set. saveCoverBitmap writes at full quality to the fixed name that
 * getCoverBitmap decodes. Both writers return the file name, or null for a null bitmap or any
 * exception.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.letv.upload.impl.UploadJob;
import com.letv.upload.impl.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class CoverUtil {
	
	public static String uploadCoverBitmap(Context context, Bitmap bm, int requestType) {
		String fileName = null;
		
		if (bm != null) {
			try {
				// The name comes from the current millisecond, so each call normally gets a new
				// file, while two calls in the same millisecond would share one.
				String name = "live" + System.currentTimeMillis();
				FileOutputStream b = context.openFileOutput(name, Context.MODE_PRIVATE);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int quality = 100;
				bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				// Integer division means the loop only stops once the size drops below 101 * 1024
				// bytes, e.g. 150000 bytes gives 146 > 100 and tries quality 95; after 20 steps
				// quality hits 0 and the loop ends whatever the size.
				while(baos.toByteArray().length /1024 > 100 && quality > 0){
					baos.reset();
					quality -= 5;
					bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				}
				b.write(baos.toByteArray());
				b.flush();
				b.close();
				if (!LiveConstants.IS_OVERSEAS) {
					UploadJob uploadJob = new UploadJob(context);
					uploadJob.setId(String.valueOf(System.currentTimeMillis()));
					uploadJob.setType(1);
					uploadJob.setVid(requestType);
					uploadJob.setTitle(name);
					// The job points at the file just written and closed, so the write must finish
					// before the job is queued.
					uploadJob.setThumbnailPath(context.getFileStreamPath(name).getAbsolutePath());
					UploadManager.getInstance(context).addJob(uploadJob);
					UploadFactory.getInstance(context).initUploadToken(uploadJob);
				}
				// Set only after the write and the queueing succeed; an exception anywhere above
				// leaves null.
				fileName = name;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}
	
	public static Bitmap getCoverBitmap(Context context){
		Bitmap bm = null;
		String filePath = "livecover";
		if(TextUtils.isEmpty(filePath)){
			return null;
		}else{
			try {
				// Catching Error as well as Exception means an OutOfMemoryError while decoding
				// also yields null, as does a missing file.
				bm = BitmapFactory.decodeFile(context.getFileStreamPath(filePath).getAbsolutePath());
			} catch (Error | Exception e) {
			}
			return bm;
		}
	}
	
	public static String saveCoverBitmap(Context context, Bitmap bm) {
		String fileName = null;
		if (bm != null) {
			try {
				// Same fixed name that getCoverBitmap reads, so each save replaces the previous
				// cover.
				String name = "livecover";
				FileOutputStream b = context.openFileOutput(name, Context.MODE_PRIVATE);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int quality = 100;
				bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				b.write(baos.toByteArray());
				b.flush();
				b.close();
				fileName = name;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}

}
