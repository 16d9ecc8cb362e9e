/*
 * Crops each incoming YUV 4:2:0 frame to 16:9 and runs it through the native tools and any
 * registered processors. It then converts the frame to RGB for a preview bitmap, which is shown on
 * an optional view. The constructor fixes the source size, derives the target size, sizes the
 * buffers to it and initialises the native tools. dealVideoFrame reuses those buffers on every
 * frame, so the input size must stay as given. After destory, frames skip the native steps.
 */
package com.ixdeto.sdk.pushstream.live.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import com.letv.whatslive.jni.ToolsJNI;
import com.ixdeto.sdk.pushstream.processing.IDataProcessing;
import com.ixdeto.sdk.core.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LeHaiHandleFrame extends AbsHandleFrame
{
	private static final String TAG = LeHaiHandleFrame.class.getSimpleName();
	private ToolsJNI mToolsJNI;
	/**
	 * The default of 2 maps to a 90-degree rotation in dealVideoFrame. A value of 3 maps to 270
	 * degrees, and 0 or 1 to no rotation.
	 */
	private int mRotateDir = 2;
	private List<IDataProcessing> dataProcessingList;
	protected View mOutputView;
	private int[] mRgbPixels;
	private boolean cameraFront = false;
	
	public LeHaiHandleFrame(Context context, int inWidth, int inHeight, View outputView)
	{
		super(context, inWidth, inHeight);
		this.mOutputView = outputView;
		// Exact 16:9 input skips cropping. For example, 1280x720 gives 1280*9 = 11520 = 720*16.
		if (inWidth * 9 != inHeight * 16)
			this.isNeedCrop = true;
		
		srcImageSize = new Size(inWidth, inHeight);
		
		// This must follow the srcImageSize assignment. If srcImageSize were null the method would
		// return early, tagImageSize would stay null and the next line would fail.
		calTargetImageSize();
		
		mOutputBuffer = new byte[tagImageSize.width * tagImageSize.height * 4];
		mRotatedBuffer = new byte[tagImageSize.width * tagImageSize.height * 3 / 2];
		mRgbPixels = new int[tagImageSize.width * tagImageSize.height];
		
		mBlurBitmap = Bitmap.createBitmap(tagImageSize.width, tagImageSize.height, Bitmap.Config.ARGB_8888);
		
		dataProcessingList = new ArrayList<IDataProcessing>();
		this.mToolsJNI = new ToolsJNI();
        this.mToolsJNI.ToolsInit(this.tagImageSize.width, this.tagImageSize.height);
	}

	@Override
	protected void calTargetImageSize() {
		if (srcImageSize == null)
			return;
		if (srcImageSize.width * 9 < srcImageSize.height * 16)// w:h < 16:9
		{
			// The target width and height are swapped relative to the source, giving a portrait
			// 9:16 size. For example, 640x480 gives 360x640 and a cropped buffer of 345600 bytes.
			this.tagImageSize = new Size(srcImageSize.width * 9 / 16, srcImageSize.width);
			this.mCroppedBuffer = new byte[this.tagImageSize.height * this.tagImageSize.width * 3 / 2];
		}
		else
			if (srcImageSize.width * 9 > srcImageSize.height * 16)
			{
				this.tagImageSize = new Size(srcImageSize.height, srcImageSize.height * 16 / 9);
				this.mCroppedBuffer = new byte[this.tagImageSize.height * this.tagImageSize.width * 3 / 2];
			}
			else
			{
				// Exact 16:9 input allocates no crop buffer here, because dealVideoFrame uses the
				// input array directly; only the dimensions are swapped.
				this.tagImageSize = new Size(srcImageSize.height, srcImageSize.width);
			}
	}

	@Override
	public void setRotateDirection(int rotateDir) {
		// Values outside 0-3 are ignored and the previous direction is kept.
		if ((rotateDir >= 0) && (rotateDir <= 3))
        {
            this.mRotateDir = rotateDir;
        }
	}

	@Override
	public byte[] dealVideoFrame(byte[] inputBuffer) {
		
		byte[] result = null;
		long start = System.currentTimeMillis();
        try
        {
            int rotateDegree = 0;
            switch (this.mRotateDir)
            {
            case 2:
                rotateDegree = 90;
                break;
            case 3:
                rotateDegree = 270;
                break;
            }
            if (!this.isNeedCrop)
            {
                // Without cropping, the caller's array becomes the working buffer, so the later
                // in-place steps modify and return that same array.
                this.mCroppedBuffer = inputBuffer;
            }
            else
            {
            	cropYUVImage(inputBuffer);
            	DebugLog.log(TAG, "cropYUVImage time=" + (System.currentTimeMillis() - start));
            	start = System.currentTimeMillis();
            }

            // Native processing, the processors and the RGB conversion all read from this one
            // buffer, and the first two write back into it.
            result = mCroppedBuffer;
            if (this.mToolsJNI != null)
            {
                this.mToolsJNI.ToolsProcessFrameOutYUV(this.mCroppedBuffer, result, rotateDegree, cameraFront);
                DebugLog.log(TAG, "mToolsJNI.ToolsProcessFrameOutYUV time=" + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();
            }
            
            if (this.dataProcessingList != null && this.dataProcessingList.size() > 0)
            {
            	long s = System.currentTimeMillis();
            	for (int i = 0; i < dataProcessingList.size(); i++)
                {
            		dataProcessingList.get(i).deal(result, result);
                }
            	DebugLog.log(TAG, "dataProcessingList time=" + (System.currentTimeMillis() - s));
            	start = System.currentTimeMillis();
            }
            
            if (this.mToolsJNI != null)
            {
            	this.mToolsJNI.ToolsYUV2RGB(result, mRgbPixels);
            	DebugLog.log(TAG, "mToolsJNI.ToolsYUV2RGB time=" + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();
            }
            
            mBlurBitmap.setPixels(mRgbPixels, 0, tagImageSize.width, 0, 0, tagImageSize.width, tagImageSize.height);
            
            // 显示效果
            if (mOutputView != null) {
                mOutputView.setBackgroundDrawable(new BitmapDrawable(mBlurBitmap));
                mOutputView.postInvalidate();
                
                DebugLog.log(TAG, "postInvalidate time=" + (System.currentTimeMillis() - start));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception in these steps drops the frame by returning null.
            result = null;
        }
        return result;
	}

	@Override
	public void setDataProcessingList(List<IDataProcessing> dataProcessingList) {
		// Replaces the list outright. Null is accepted, since dealVideoFrame checks for a null or
		// empty list.
		this.dataProcessingList = dataProcessingList;
	}

	@Override
	public void destory() 
	{
		if (mToolsJNI != null)
		{
			mToolsJNI.ToolsUnInit();
			mToolsJNI = null;
		}
	}

	@Override
	protected void cropYUVImage(byte[] yuvBuffer) 
	{
		// Only input narrower than 16:9 is cropped here. Chroma copying starts after the full Y
		// plane at row srcHeight + offsetHeight/2, which is (480+30)*640 = 326400 for 640x480. It
		// copies half the Y length, which assumes full-width chroma rows at half height.
		if (srcImageSize.width * 9 < srcImageSize.height * 16)
        {
			// Centres the crop vertically. For 640x480 cropped to 360x640, offsetHeight is
			// (480-360)/2 = 60 rows, so Y copying starts at 640*60 = 38400 and takes 230400 bytes.
			int offsetHeight = (srcImageSize.height - tagImageSize.width) / 2;
	        // copy Y plane
	        
	        System.arraycopy(yuvBuffer, srcImageSize.width * offsetHeight, mCroppedBuffer, 0, tagImageSize.height * tagImageSize.width);

	        // copy UV plane
	        
	        System.arraycopy(yuvBuffer, (srcImageSize.height + offsetHeight / 2) * srcImageSize.width, mCroppedBuffer, tagImageSize.height * tagImageSize.width, tagImageSize.height * tagImageSize.width / 2);
        }
        else
        	if (srcImageSize.width * 9 > srcImageSize.height * 16)
            {
        		// Input wider than 16:9 only logs here and leaves mCroppedBuffer unchanged.
        		Log.e(TAG, "Image size is not right!");
            }
	}

	@Override
	public void setCameraDirectionFront(boolean cameraFront) {
		// Read on each frame and passed to the native processing call.
		this.cameraFront = cameraFront;
	}
}
