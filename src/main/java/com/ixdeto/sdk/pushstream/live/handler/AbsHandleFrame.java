/*
 * Base for frame handlers that turn camera YUV frames into a 16:9 output. It holds the source and
 * target sizes, the working buffers and the preview bitmap, and leaves sizing, cropping and
 * rotation to subclasses. Subclasses must set tagImageSize before the cropped-size getters are
 * called.
 */
package com.ixdeto.sdk.pushstream.live.handler;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class AbsHandleFrame implements IHandleFrame
{
	protected static final String TAG = AbsHandleFrame.class.getSimpleName();

    protected class Size
    {
        public int width;
        public int height;

        public Size(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The arguments are ignored here, so subclasses must set the sizes and buffers themselves.
     */
    public AbsHandleFrame(Context context, int width, int height)
    {
    }

    protected Size srcImageSize = null;
    protected Size tagImageSize = null;
    protected byte[] mCroppedBuffer = null;
    protected byte[] mRotatedBuffer = null;
    protected byte[] mOutputBuffer;
    protected Bitmap mBlurBitmap;
    protected boolean isNeedCrop;
    protected boolean isNeedBlur;
    
    /**
     * calculate target image size
     */
    protected abstract void calTargetImageSize();

    /**
     * crop YUV buffer to 16:9
     * @param yuvBuffer
     */
    protected abstract void cropYUVImage(byte[] yuvBuffer);
    
    @Override
    public int getCroppedVideoWidth()
    {
        return tagImageSize.width;
    }

    @Override
    public int getCroppedVideoHeight()
    {
        return tagImageSize.height;
    }
    
    @Override
    public Bitmap getScreenShot()
    {
    	// Returns the handler's own bitmap object, which a subclass may overwrite on the next
    	// frame.
    	return this.mBlurBitmap;
    }
    
    /**
     * set rotate direction, valid values 0-3
     * @param rotateDir
     */
    @Override
    public abstract void setRotateDirection(int rotateDir);
}
