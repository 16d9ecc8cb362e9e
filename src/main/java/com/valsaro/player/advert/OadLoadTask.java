/*
 * Loads the pre-roll (OAD) ad and shows it. run executes on a TaskExecutor worker: it requests the
 * ad list, turns the first item's image into drawable, then posts OadShowTask so that showOad runs
 * on the UI thread. showOad fills the shared ad container and attaches it to the owner's parent
 * view only if oadPlaying is still set. It then starts the AdCountDown, and the ad ends when the
 * countdown finishes or the ad is clicked. Every path reports to callback and updates
 * owner.showing.
 */
package com.valsaro.player.advert;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.entity.AdItem;
import com.valsaro.player.entity.AdItemList;
import com.valsaro.player.protocol.AdRequest;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

class OadLoadTask implements Runnable{
	
	final ServerAdPlayer owner;
	final ServerAdPlayer.AdEventListener callback;
	AdItemList adList;
	Drawable drawable;
	
	OadLoadTask(ServerAdPlayer player,ServerAdPlayer.AdEventListener listener){
		owner = player;
		callback = listener;
		drawable = null;
		adList = new AdItemList();
	}
	
	final void showOad(){
		Logger.debug("ServerAdPlayer", "onOAdPostExecute");
		
		if( adList==null || adList.getItems().size()==0 ){
			if (callback != null)
				callback.onFinish(false, 4);
			owner.showing = false;
			return;
		}
		
		owner.showing = true;
		owner.currentAd = adList.getItems().get(0);
		
		int startTime = 100;
		int countDownTimerInterval = 1000;
		// Duration is in seconds: a 5 s ad gives 5*1000+100 = 5100 ms with 1000 ms ticks, and the
		// extra 100 ms keeps the first tick at 05 instead of rounding down to 04.
		owner.countDown = owner.new AdCountDown(owner.currentAd.getDuration() * 1000 + startTime, countDownTimerInterval);
		if( ServerAdPlayer.adContainer == null ){
			ServerAdPlayer.adContainer = new FrameLayout(ServerAdPlayer.context);
		}
		// The container is static and shared with the PAD, so children left from the last show are
		// cleared first.
		ServerAdPlayer.adContainer.removeAllViews();

		ImageView imageView = new ImageView(ServerAdPlayer.context);
		imageView.setBackgroundDrawable(drawable);
		ServerAdPlayer.adContainer.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		TextView countDownView = new TextView(ServerAdPlayer.context);
		FrameLayout.LayoutParams countDownParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
		countDownParams.topMargin = 20;
		countDownParams.rightMargin = 40;
		ServerAdPlayer.adContainer.addView(countDownView, countDownParams);

		View clickableView = new View(ServerAdPlayer.context);
		clickableView.setBackgroundColor(ServerAdPlayer.context.getResources().getColor(android.R.color.transparent));
		FrameLayout.LayoutParams padPlayParams = owner.createLayoutParams(1);
		ServerAdPlayer.adContainer.addView(clickableView, padPlayParams);

		// The container is removed first because addView throws when the view already has a
		// parent.
		owner.parentView.removeView(ServerAdPlayer.adContainer);
		
		
						
		// oadPlaying is set by playServerOad and cleared by finishAd and reset, so an ad cancelled
		// during loading is dropped here. Clearing it makes this show happen only once.
		if( owner.oadPlaying){
			owner.oadPlaying = false;
			try {
				owner.parentView.addView(ServerAdPlayer.adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				long playTime = ( owner.playInfo==null )? 0 : owner.playInfo.getPlayTime();
				int playIndex = ( owner.playInfo==null )? 0 : owner.playInfo.getPlayIndex();
				StatisticHelper.logAction( 19004, ""+playTime,""+ playIndex,"");
			} catch (Exception e) {
				Logger.debug("ServerAdPlayer", "oad viewGroup.addView exception=" + e.toString());
				if (callback != null) {
					callback.onFinish(false,4);
				}
				owner.showing = false;
				return;
			}

			//播放广告的次数加一
			if(ServerAdPlayer.context!=null){
				// Raises the stored count that shouldPlayOad compares with the daily limit.
				int hasPlayCount = PreferencesUtil.getInstance().getOadPlayCount();
				PreferencesUtil.getInstance().setOadPlayCount(hasPlayCount + 1);
			}
		
			// The click and countdown handlers are wired only after a successful attach. From then
			// on, either the countdown end (OadFinishCallback) or a click (OadClickListener)
			// finishes the ad with onFinish(true, 0).
			clickableView.setOnClickListener(new OadClickListener(this));
			if (callback != null) {
				callback.onShown();
			}
			owner.countDown.setTextView(countDownView);
			owner.countDown.setFinishCallback(new OadFinishCallback(this));
			owner.countDown.start();
		}else{
			Logger.e("ServerAdPlayer", "donnot need show serverOAD");
			if (callback != null) {
				callback.onFinish(false,0);
			}
			owner.showing = false;
		}
	}

	@Override
	public void run() {
		// Blocking network request on the worker thread; type 1 asks for the OAD.
		adList = (AdItemList) (new AdRequest(ServerAdPlayer.context, 1).request());
		if( adList!=null && adList.getItems().size()!=0 ){
			// use OAD
			AdItem item = adList.getItems().get( 0 );
			Bitmap bitmap = ServerAdPlayer.loadBitmap(item);
			drawable = new BitmapDrawable(bitmap);
		}
		// Posts back even when no ad came, so showOad can report reason 4 to the listener.
		TaskExecutor.getInstance().runOnUiThread(new OadShowTask(this));
	}
}
