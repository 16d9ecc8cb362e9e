/*
 * Loads the pause (PAD) ad and shows it as a centered popup. run requests the ad list and the
 * first item's image on a worker thread, then posts PadShowTask so that showPad runs on the UI
 * thread. showPad fills the shared static container with the image, a transparent click area and a
 * close icon, and logs an exposure. It opens a PopupWindow over parentView only while padPlaying
 * is still set. Every outcome goes to callback.onOpenResult.
 */
package com.valsaro.player.advert;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.entity.AdItem;
import com.valsaro.player.entity.AdItemList;
import com.valsaro.player.protocol.AdRequest;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

class PadLoadTask implements Runnable{
	
	
	final ServerAdPlayer adPlayer;
	final ServerAdPlayer.OpenResultCallback callback;
	AdItemList adList;
	Drawable drawable;
	
	PadLoadTask(ServerAdPlayer player,ServerAdPlayer.OpenResultCallback cb){
		adPlayer = player;
		callback = cb;
		adList = new AdItemList();
		drawable = null;
	}
	
	
	final void showPad(){
		if (adList == null || adList.getItems().size() == 0) {
			if (callback != null) {
				callback.onOpenResult(false);
			}
		} else {
			// reportAndOpen acts on this item when the click area is tapped.
			adPlayer.currentAd = adList.getItems().get(0);
			

			ImageView imageView = new ImageView(ServerAdPlayer.context);
			imageView.setBackgroundDrawable(drawable);
			ImageView closeImageView = new ImageView(ServerAdPlayer.context);
			closeImageView.setBackgroundResource(android.R.drawable.ic_delete);
          
			if( ServerAdPlayer.adContainer == null )
				ServerAdPlayer.adContainer = new FrameLayout(AppContext.getContext());
			ServerAdPlayer.adContainer.removeAllViews();
			
			FrameLayout.LayoutParams padParams = null;
			// The box is three fifths of the longer side by three fifths of the shorter side; a
			// 1280x720 parent gives 768x432 in either orientation.
			if( adPlayer.parentView.getWidth() > adPlayer.parentView.getHeight() ){
				padParams = new FrameLayout.LayoutParams(adPlayer.parentView.getWidth()*3/5,  adPlayer.parentView.getHeight()*3/5,  Gravity.CENTER);
			
				ServerAdPlayer.adContainer.addView(imageView, padParams);
			}else{
				padParams = new FrameLayout.LayoutParams(adPlayer.parentView.getHeight()*3/5, adPlayer.parentView.getWidth()*3/5, Gravity.CENTER);
			
				ServerAdPlayer.adContainer.addView(imageView, padParams);
			}
			View clickableView = new View(ServerAdPlayer.context);
			clickableView.setBackgroundColor(
			AppContext.getContext().getResources().getColor(android.R.color.transparent));
			// Covers the whole image or only its bottom-right part, as set by
			// createLayoutParams(2).
			padParams = adPlayer.createLayoutParams(2);
		    ServerAdPlayer.adContainer.addView(clickableView, padParams);
		    
		    // Added last, so the close icon sits above the click area in the FrameLayout and gets
		    // its own taps.
		    padParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
			padParams.topMargin = 5;
		    padParams.rightMargin = 5;
		    ServerAdPlayer.adContainer.addView(closeImageView, padParams);
			long playTime = ( adPlayer.playInfo==null )? 0 : adPlayer.playInfo.getPlayTime();
			int playIndex = ( adPlayer.playInfo==null )? 0 : adPlayer.playInfo.getPlayIndex();
			// Logged whenever an ad was loaded, before padPlaying is checked, so it is logged even
			// if the popup is not opened.
			StatisticHelper.logAction( 19003, ""+playTime,""+playIndex,"");
			
			// padPlaying is set by playPad and cleared by finishAd and reset, so a PAD cancelled
			// during loading is dropped. Clearing it makes this show happen only once.
			if( adPlayer.padPlaying ){
				adPlayer.padPlaying = false;
				try {
					if(adPlayer.parentView.getWidth() > adPlayer.parentView.getHeight()){
						// The popup is one pixel larger each way than the image box, for example
						// 769x433 for a 1280x720 parent.
						adPlayer.popupWindow = new PopupWindow(ServerAdPlayer.adContainer, 
								adPlayer.parentView.getWidth()*3/5+1, adPlayer.parentView.getHeight()*3/5+1);
					}else{
						adPlayer.popupWindow = new PopupWindow(ServerAdPlayer.adContainer, adPlayer.parentView.getHeight()*3/5+1, adPlayer.parentView.getWidth()*3/5+1);
					}
					adPlayer.popupWindow.showAtLocation(adPlayer.parentView, Gravity.CENTER, 0, 0);
					if (callback != null) {
						callback.onOpenResult(true);
					}
					
				} catch (Exception e) {
					Logger.debug("ServerAdPlayer", "pad viewGroup.addView exception = " + e.toString());
					if (callback != null) {
						callback.onOpenResult(false);
					}
					return;
				}
				
				clickableView.setOnClickListener(new PadClickListener(this));
				
				closeImageView.setOnClickListener(new PadCloseListener(this));
			}else{
				Logger.e("ServerAdPlayer", "donnot need show serverPAD");
				if (callback != null) {
					callback.onOpenResult(false);
				}
			}
		}		
	}
	
	
	@Override
	public void run(){
		adList = (AdItemList) (new AdRequest(AppContext.getContext(), 2).request());
		
		if( adList != null && adList.getItems().size() != 0) {
			AdItem item = adList.getItems().get(0);
			// use PAD
			Bitmap bitmap = ServerAdPlayer.loadBitmap(item);
			drawable = new BitmapDrawable(bitmap);
		}
		
		// Posts back even when no ad came, so showPad can report false.
		TaskExecutor.getInstance().runOnUiThread(new PadShowTask(this));

	}
}
