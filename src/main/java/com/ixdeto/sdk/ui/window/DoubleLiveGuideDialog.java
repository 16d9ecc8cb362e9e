/*
 * Builds a paged guide dialog whose pages, indicator dots and start button come from views the
 * caller supplies, and lays it out again for portrait or landscape. The Builder collects views and
 * listeners through chained setters. create() then inflates the layout, sizes it to the screen,
 * finds the child views and runs initData and setListener. Pages are served by MyPagerAdapter,
 * which shows the caller's own View objects. The Builder keeps one adapter and swaps its list
 * between the portrait and landscape sets on each orientation change, while the dialog class
 * exposes a separate static adapter.
 */
package com.ixdeto.sdk.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.Utils;

import java.util.ArrayList;

public class DoubleLiveGuideDialog extends Dialog {
	/**
	 * Static, so one adapter is shared by every DoubleLiveGuideDialog in the process; the Builder
	 * uses its own pagerAdapter instead.
	 */
	private static MyPagerAdapter adapter ;
	
	public DoubleLiveGuideDialog(Context context) {
		super(context);
	}

	public DoubleLiveGuideDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Lazily creates the shared adapter with no list, so its count is 0 until a list is set.
	 */
	public static MyPagerAdapter getPagerAdapter(){
		if(adapter == null){
			adapter =new MyPagerAdapter();
		} 
		return adapter;
	}
	
	/**
	 * The first call creates the shared adapter from lists; later calls keep the same instance and
	 * only swap its list, so holders of either getter's result see the change.
	 */
	public MyPagerAdapter getPagerAdapter(ArrayList<View> lists){
		if(adapter == null){
			adapter =new MyPagerAdapter(lists);
		}else{
			adapter.setList(lists);
		}
		return adapter;
	}
	
	public static class Builder {
		
		DoubleLiveGuideDialog dialog ;
		MyPagerAdapter pagerAdapter ;
		
		
		private Context context;
		private ImageView iv_invite,iv_landscape_invite;
		private RelativeLayout rl_all,rl_inner;
		private View dialogView;
		private ViewPager viewPager;
		LinearLayout ll_dots;
		Button btn_start;
		ArrayList<View> dotLists;
		
		static final int PORTRAIT = 0;
		static final int LANDSCAPE = 1;
		private int curOriention = PORTRAIT;
		
		private ArrayList<View> portPagerLists;
		private ArrayList<View> landPagerLists;
		private String startButtonText = "";
		private Activity activity;
		android.content.DialogInterface.OnClickListener closeBtnClickListener,startBtnClickListener;
		
		
		private boolean canceledOnOutside =true;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setIndicatorDots(ArrayList<View> indicatorDots){
			this.dotLists =indicatorDots;
			return this;
		}
		
		public int getCurrentOriention(){
			return curOriention;
		}
		
		public Builder setCurrentOriention(int oriention){
			curOriention = oriention;
			return this;
		}
		
		public Builder setCanceledOnTouchOutside(boolean canceledOnOutside) {
			this.canceledOnOutside =canceledOnOutside;
			return this;
		}
		
		/**
		 * Creates the Builder's adapter if none exists, otherwise replaces its list; the list is
		 * also kept for onConfigurationChange to restore in portrait.
		 */
		public Builder setPortPagerAdapterList(ArrayList<View> listViews){
			if(pagerAdapter==null){
				pagerAdapter =new MyPagerAdapter(listViews);
			}else{
				pagerAdapter.setList(listViews);
			}
			this.portPagerLists =listViews;
			return this;
		}
		
		
		/**
		 * An existing adapter keeps its current list here; the landscape list is only stored, and
		 * is applied when onConfigurationChange sees landscape.
		 */
		public Builder setLandPagerAdapterList(ArrayList<View> listViews){
			if(pagerAdapter==null){
				pagerAdapter =new MyPagerAdapter(listViews);
			} 
			this.landPagerLists =listViews;
			return this;
		}
		
		public Builder setStartButton(String startButtonText,android.content.DialogInterface.OnClickListener listener){
			this.startButtonText = startButtonText;
			this.startBtnClickListener =listener;
			return this;
		}
		
		public Builder setCloseButton(android.content.DialogInterface.OnClickListener listener){
			this.closeBtnClickListener =listener ;
			return this;
		}
		
		public DoubleLiveGuideDialog create() {
			// Each call builds a new dialog and overwrites the Builder's view fields, so the
			// listeners set afterwards refer to the latest dialog.
			dialog = new DoubleLiveGuideDialog(context, R.style.Dialog);
			// 添加custom_view
			dialogView = LayoutInflater.from(context).inflate(R.layout.lehi_mini_doublelive_guide_dialog, null);
			dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) dialogView.getLayoutParams();
			params.width =Utils.getScreenWidth(context)-Utils.dip2px(context, 10)*2;
			dialogView.setLayoutParams(params);
			
			rl_inner =(RelativeLayout) dialogView.findViewById(R.id.doublelive_inner);
			rl_all =(RelativeLayout) dialogView.findViewById(R.id.doublelive_rl_content);
			iv_invite =(ImageView) dialogView.findViewById(R.id.doublelive_invite);
			iv_landscape_invite =(ImageView) dialogView.findViewById(R.id.doublelive_landscape_invite);
			viewPager =(ViewPager) dialogView.findViewById(R.id.doublelive_viewpager);
			ll_dots=(LinearLayout) dialogView.findViewById(R.id.doublelive_dots_ll);
			btn_start =(Button) dialogView.findViewById(R.id.doublelive_start_btn);
			
			// Both steps use the views found above, so they must run after the lookups.
			initData();
			setListener();
			return dialog;
		}
		
		public void initData() {
			// Every dot after the first gets a left margin of Utils.dip2px(context, 15) to space
			// them out; with no dots set, nothing is added.
			if(dotLists!=null && dotLists.size()>0)
				for(int i=0 ;i<dotLists.size();i++){
					View v =dotLists.get(i);
					if(i==0){
						ll_dots.addView(v);
					}else{
						LinearLayout.LayoutParams vParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						vParams.setMargins(Utils.dip2px(context, 15), 0, 0, 0);
						v.setLayoutParams(vParams);
						ll_dots.addView(v);
					}
				}
			if(pagerAdapter !=null){
				viewPager.setAdapter(pagerAdapter);
			}
			// Applies the current orientation once, which may swap the adapter's list to the
			// matching portrait or landscape set.
			onConfigurationChange(context.getResources().getConfiguration());
		}

		public void setListener() {
			//点击外部是否关闭对话框
			dialog.setCanceledOnTouchOutside(canceledOnOutside);
			// A tap anywhere on the root view closes the dialog, but only when a close listener
			// was given; the listener gets BUTTON_POSITIVE after the dismiss.
			dialogView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(closeBtnClickListener !=null){
						dialog.dismiss();
						closeBtnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			// Null or empty text keeps the label from the layout.
			if(!TextUtils.isEmpty(startButtonText)){
				btn_start.setText(startButtonText);
			}
			if(startBtnClickListener !=null){
				btn_start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startBtnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int index) {
					// Highlights the dot at the selected index and greys the rest; dotLists must
					// hold at least as many views as the adapter has pages, or get() throws.
					for(int i =0 ;i<pagerAdapter.getCount();i++){
						if(i ==index){
							dotLists.get(i).setBackgroundResource(R.drawable.lehi_mini_redindicator_background);
						}else{
							dotLists.get(i).setBackgroundResource(R.drawable.lehi_mini_grayindicator_background);
						}
					}
					// On the last page the dots hide and the start button shows; with 3 pages,
					// index 2 shows the button and indexes 0 and 1 show the dots.
					if(index == pagerAdapter.getCount()-1){
						ll_dots.setVisibility(View.GONE);
						btn_start.setVisibility(View.VISIBLE);
					}else{
						ll_dots.setVisibility(View.VISIBLE);
						btn_start.setVisibility(View.GONE);
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
		
		public void onConfigurationChange(Configuration newConfig) {
			// Any exception while laying out, such as a failed cast of layout params, is printed
			// and leaves the layout partly updated.
			try {
				if (newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE) {
					DebugLog.log("doublelive", "onConfigurationChange LANDSCAPE");
					
					if(landPagerLists != null && landPagerLists.size() >0){
						// The page index is saved because setAdapter resets the pager, and it is
						// restored on the new list.
						int curIndex =viewPager.getCurrentItem();
						pagerAdapter.setList(landPagerLists);
						viewPager.setAdapter(pagerAdapter);
						viewPager.setCurrentItem(curIndex);
					}
					
					curOriention =LANDSCAPE;
					iv_landscape_invite.setVisibility(View.VISIBLE);
					iv_invite.setVisibility(View.GONE);
					FrameLayout.LayoutParams fparams =(FrameLayout.LayoutParams) dialogView.getLayoutParams();
					fparams.width =Utils.getScreenWidth(context);
					fparams.bottomMargin =0;
					dialogView.setLayoutParams(fparams);
					RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) rl_all.getLayoutParams();
					// The content box takes three fifths of the screen width at a 0.82 ratio; a
					// 1920 px screen gives width 384*3 = 1152 and height (int)944.64 = 944.
					params.width =(Utils.getScreenWidth(context)/5) *3;
					params.height =(int)(params.width * 0.82);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// Passing 0 removes the ABOVE rule that the portrait branch adds, so the box
					// can sit on the parent's bottom.
					params.addRule(RelativeLayout.ABOVE, 0);
					rl_all.setLayoutParams(params);
					RelativeLayout.LayoutParams paramsInner =(RelativeLayout.LayoutParams) rl_inner.getLayoutParams();
					paramsInner.bottomMargin =Utils.dip2px(context, 20);
					rl_inner.setLayoutParams(paramsInner);
				     
					LinearLayout.LayoutParams vParams =(LinearLayout.LayoutParams) iv_landscape_invite.getLayoutParams();
					// Utils.dip2px(context, 10) minus half of Utils.dip2px(context, 1), using
					// integer division for the half.
					vParams.bottomMargin =Utils.dip2px(context, 10)-(Utils.dip2px(context, 1)/2);
					iv_landscape_invite.setLayoutParams(vParams);
					
				} else {
					DebugLog.log("doublelive", "onConfigurationChange PORTRAIT");
					curOriention =PORTRAIT;
					if(portPagerLists != null && portPagerLists.size() >0){
						int curIndex =viewPager.getCurrentItem();
						pagerAdapter.setList(portPagerLists);
						viewPager.setAdapter(pagerAdapter);
						viewPager.setCurrentItem(curIndex);
					} 
					FrameLayout.LayoutParams fparams =(FrameLayout.LayoutParams) dialogView.getLayoutParams();
					fparams.width =Utils.getScreenWidth(context)-Utils.dip2px(context, 10)*2;
					fparams.bottomMargin =0;
					dialogView.setLayoutParams(fparams);
					
					RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) rl_all.getLayoutParams();
					// Full screen width at a 0.91 ratio; 1080 px gives height (int)982.8 = 982.
					params.width =Utils.getScreenWidth(context) ;
					params.height =(int)(params.width *0.91);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// Clears the landscape bottom alignment and places the box above the bottom
					// invite row instead.
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
					params.addRule(RelativeLayout.ABOVE, R.id.doublelive_bottom_inavte);
					params.bottomMargin =0;
					rl_all.setLayoutParams(params);
					
					RelativeLayout.LayoutParams paramsInner =(RelativeLayout.LayoutParams) rl_inner.getLayoutParams();
					// Reset to 0 to undo the landscape margin, because the same params object is
					// kept across rotations.
					paramsInner.bottomMargin =0;
					rl_inner.setLayoutParams(paramsInner);
					
					LinearLayout.LayoutParams vParams =(LinearLayout.LayoutParams) iv_invite.getLayoutParams();
					vParams.leftMargin =Utils.dip2px(context, 2)+(Utils.dip2px(context, 1)/2);
					vParams.bottomMargin =Utils.dip2px(context, 10)-(Utils.dip2px(context, 1)/2);
					iv_invite.setLayoutParams(vParams);
					iv_invite.setVisibility(View.VISIBLE);
					iv_landscape_invite.setVisibility(View.GONE);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each page object is the View itself, so instantiateItem adds it to the container and
	 * isViewFromObject compares by identity; a View may appear on only one page at a time.
	 */
	public static class MyPagerAdapter extends PagerAdapter {
		
		private ArrayList<View> list;
		
		public MyPagerAdapter(){};
		
		public MyPagerAdapter(ArrayList<View> list){
			this.list =list;
		};
		
		public void setList(ArrayList<View> list){
			this.list =list;
		};

		@Override
		public int getCount() {
			// A null list counts as empty, so the pager shows no pages.
			return list !=null?list.size():0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
