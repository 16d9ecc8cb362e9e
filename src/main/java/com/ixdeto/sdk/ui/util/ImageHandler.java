/*
 * Drives an image carousel for a BaseViewPager held through a weak reference. MSG_UPDATE_IMAGE
 * advances currentItem by one and schedules the next update MSG_DELAY ms later. MSG_BREAK_SILENT
 * restarts that cycle, and MSG_PAGE_CHANGED moves the counter to the page in arg1.
 */
package com.ixdeto.sdk.ui.util;

import android.os.Handler;
import android.os.Message;

import com.ixdeto.sdk.ui.view.BaseViewPager;

import java.lang.ref.WeakReference;

/**
 * 动态地更改轮播图的顺序
 */
public class ImageHandler extends Handler{

	private WeakReference<BaseViewPager> weakReference;  
	
    /**
     * 请求更新显示的View。
     */
    public static final int MSG_UPDATE_IMAGE  = 1;
    /**
     * 请求暂停轮播。
     */
    public static final int MSG_KEEP_SILENT   = 2;
    /**
     * 请求恢复轮播。
     */
    public static final int MSG_BREAK_SILENT  = 3;
    /**
     * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
     * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
     * 则应该播放的是第一页，如果继续按照原来的第二页播放，则略过了第一页，播放
     * 的是第三页（如果没有第三页则是第一页）。
     */
    public static final int MSG_PAGE_CHANGED  = 4;

    /**
     * 轮播间隔时间
     */
    public static final long MSG_DELAY = 1500;  
    
    /**
     * The weak reference means pending delayed messages do not keep the pager alive; once it is
     * collected, every message is ignored.
     */
    public ImageHandler(WeakReference<BaseViewPager> weakReference){
    	this.weakReference = weakReference;
    }
    
    /**
     * Only increments here, without wrapping: 0, 1, 2 and so on are passed to setCurrentItem.
     */
    private int currentItem = 0; //当前轮播页

	public void handleMessage(Message msg) {
    	super.handleMessage(msg); 
    	BaseViewPager baseViewPager = weakReference.get();
    	if (baseViewPager == null) {
			return;
		}
    	
		// Every message first clears pending updates, so at most one is queued. MSG_KEEP_SILENT
		// reaches only the default case, so this clearing alone pauses the carousel. After
		// MSG_PAGE_CHANGED, no update stays queued until the next MSG_BREAK_SILENT.
		if(baseViewPager.handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE))
			baseViewPager.handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
		
    	switch (msg.what) {
	    	case MSG_UPDATE_IMAGE:  
	    		currentItem++;  
	    		baseViewPager.viewPager.setCurrentItem(currentItem);
	    		//准备下次播放  
	    		baseViewPager.handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, MSG_DELAY);  
	    		break;  
			case MSG_BREAK_SILENT:  
				baseViewPager.handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, MSG_DELAY);  
			
				break;  
			case MSG_PAGE_CHANGED:  
				//记录当前的页号，避免播放的时候页面显示不正确  
				currentItem = msg.arg1;  
				break;  
	    default:  
		    break;  
    	}  
    }  

}
