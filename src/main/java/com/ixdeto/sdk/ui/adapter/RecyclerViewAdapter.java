/*
 * Binds a list of chat events to a RecyclerView and picks one of four row layouts per event: join
 * notice, text message, voice message or favor notice, based on the event's type and action. When
 * a voice row is bound, its audio is written to an .amr file in the external cache directory.
 * Inline data is Base64-decoded on the calling thread; URL data is downloaded on a new thread.
 * Tapping a voice row plays that file through one shared MediaPlayer and animates the row's
 * button. The fields mVoicePlayer, mCurrentDrawable, currentPlayVoiceItem and currentPosition
 * track the single clip in play, and the scroll listener installed during binding keeps that
 * animation in step with visibility. The same listener reports through ShowLookInfoCallBack
 * whether the list has left its bottom.
 */
package com.ixdeto.sdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.AdapterDataObserver;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.Url;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.ChatEvent;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.FileManager;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.Utils;
import com.ixdeto.sdk.ui.view.ChatView;
import com.ixdeto.sdk.ui.view.RoundImageView;
import com.ixdeto.sdk.ui.window.FollowDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

@SuppressLint("NewApi")
public class RecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {

	private final String TAG = "RecyclerViewAdapter";

	/**
	 * Maps an adapter position to the view returned by getRootView() of the row bound there; each
	 * bind overwrites the entry for its position.
	 */
	private SparseArray<View> mTotalViews = new SparseArray<View>();

	private List<ChatEvent> mChatEvents;
	private LayoutInflater mLayoutInflater;
	private RecyclerView mRecyclerView;
	private ImageLoader mImageLoader;
	DisplayImageOptions options;
	Context context;
	private FollowDialog mFollowDialog;

	private boolean isShowLookInfo = false;
	LinearLayoutManager mLayoutManager;
	LinearLayoutManager layoutManager;

	public boolean getShowLookInfo(){
		return isShowLookInfo;
	}

	/**
	 * Set by the scroll listener: true while the list is away from its last row, false once the
	 * last row is reached; callers can also set it directly.
	 */
	boolean shouldDisplay = false;

	public void setShouldDisplay(boolean flag){
		shouldDisplay = flag;
	}

	/**
	 * May be null; the scroll listener checks it before each call.
	 */
	public ShowLookInfoCallBack lookInfoCallBack;

	public void setShowLookInfoListener(ShowLookInfoCallBack back){
		this.lookInfoCallBack = back;
	}

	public boolean getShouldDisplay(){
		return shouldDisplay;
	}

	/**
	 * Receives false when the list reaches its bottom and true when it scrolls away, but true only
	 * while mChatView.isPop is false.
	 */
	public interface ShowLookInfoCallBack{
		public void isShow(boolean flag);
	}

	public void addFavorDisplayItem() {

	}

	/**
	 * With this constructor mChatView stays null until setRootView is called, so no long-press
	 * listeners are attached and the scroll listener's bottom check ends in its catch block.
	 */
	public RecyclerViewAdapter(Context context, List<ChatEvent> events, RecyclerView recyclerView,
							   LinearLayoutManager mLayoutManager, TextView mSendTv) {
		this.context = context;
		this.mChatEvents = events;
		this.mRecyclerView = recyclerView;
		this.mLayoutManager = mLayoutManager;
		mLayoutInflater = LayoutInflater.from(context);
		options = ImageLoaderUtil.getOptions();
		mImageLoader = ImageLoader.getInstance();
	}

	ChatView mChatView;

	private boolean mDataObserverRegistered = false;

	/**
	 * The RecyclerView's own layout manager is cast to LinearLayoutManager, so it must be unset or
	 * of that class, otherwise the cast throws.
	 */
	public RecyclerViewAdapter(Context context, List<ChatEvent> events, RecyclerView recyclerView, LinearLayoutManager mLayoutManager,
							   ChatView parent) {
		this.context = context;
		this.mChatEvents = events;
		this.mRecyclerView = recyclerView;
		this.mLayoutManager = mLayoutManager;
		mLayoutInflater = LayoutInflater.from(context);
		options = ImageLoaderUtil.getOptions();
		mImageLoader = ImageLoader.getInstance();
		this.mChatView = parent;
		this.layoutManager=(LinearLayoutManager) mRecyclerView.getLayoutManager();
	}

	public void setRootView(ChatView parent){
		this.mChatView = parent;
	}

	/**
	 * The int argument is the view type from getItemViewType: 0 join, 1 text, 2 and 3 voice
	 * (inline or URL data), 1001 favor; any other value returns a null holder.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		ViewHolder viewHolder = null;
		View view = null;
		switch (position) {
			case 0:
				view = mLayoutInflater.inflate(R.layout.lehi_mini_item_chat_join,
						null);
				viewHolder = new JoinedHolder(view);
				break;

			case 1:
				view = mLayoutInflater.inflate(
						R.layout.lehi_mini_item_chat_message, null);
				viewHolder = new MessageHolder(view);
				break;
			case 2:
			case 3:
				view = mLayoutInflater.inflate(R.layout.lehi_mini_item_chat_message_voice, null);
				viewHolder = new VoiceHolder(view);
				break;
			case 1001:
				view = mLayoutInflater.inflate(R.layout.lehi_mini_item_chat_favor_rocket, null);
				viewHolder = new FavorHolder(view);
				break;

			default:
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final ChatEvent event = mChatEvents.get(position);
		// Switching on getItemViewType instead of the raw type sends a type 1 event with action 10
		// to the favor branch.
		switch (getItemViewType(position)) {
			case 0:
				// Join rows are filled only while a user is logged in; otherwise a recycled holder
				// keeps the text from its previous event.
				if (LoginUtil.getLoginUserInfo(context) != null) {
					JoinedHolder join = (JoinedHolder) holder;
					join.nameTV.setText(setupMessage(event.getNickName(), "", Typeface.BOLD,
							event.getUid()));
					join.joinTV.setTextColor(Utils.getNameColor(event.getUid()));

					join.nameTV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});

					join.itemView.getRootView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});

					mTotalViews.put(position, join.nameTV.getRootView());
				}

				break;

			case 1:
				MessageHolder message = (MessageHolder) holder;
				message.messageTV.setText(setupMessage(event.getNickName(), event.getContent(),
						Typeface.BOLD, event.getUid()));
				// Both the text and its root view get the same long-press listener, which starts a
				// direct message to the sender; returning true consumes the press so no click
				// follows.
				if (mChatView!=null){
					OnLongClickListener onLongListener=new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							mChatView.readyDirectMessage(event.getNickName(),event.getUid());
							return true;
						}
					};
					message.messageTV.setOnLongClickListener(onLongListener);
					message.messageTV.getRootView().setOnLongClickListener(onLongListener);
				}
				message.messageTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				View view = message.messageTV.getRootView();
				mTotalViews.put(position, view);
				break;
			case 3:
			case 2:
				// Runs on every bind, so a type 2 file is rewritten and a type 3 file downloaded
				// again each time the row comes back into view.
				voiceToFile(event);
				final VoiceHolder voiceHolder = (VoiceHolder) holder;
				// The tag holds the position this holder last showed. If that equals
				// currentPosition, the holder showed the playing row, so its animation is reset
				// before it is reused.
				if (voiceHolder.voiceBtn.getTag()!=null&&(Integer)voiceHolder.voiceBtn.getTag()==currentPosition){
					if(this.mCurrentDrawable!=null){
						mCurrentDrawable.stop();
						mCurrentDrawable.selectDrawable(0);
						voiceHolder.voiceBtn.setImageDrawable(mCurrentDrawable);
					}else{
						// With no tracked drawable, the button's background animation becomes its
						// image and mCurrentDrawable is cleared again, leaving the shared state
						// empty.
						mCurrentDrawable = (AnimationDrawable)voiceHolder.voiceBtn.getBackground();
						voiceHolder.voiceBtn.setImageDrawable(mCurrentDrawable);
						mCurrentDrawable = null;
					}
				}
				// Must be set before any tap, because playVoice reads this tag back into
				// currentPosition.
				voiceHolder.voiceBtn.setTag(new Integer(position));
				voiceHolder.nameTV.setText(setupMessage(event.getNickName(), "", Typeface.BOLD,
						event.getUid()));
				voiceHolder.nameTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginUserInfo loginUserInfo = LoginUtil.getLoginUserInfo(context);
						if (loginUserInfo != null) {
							if (event.getUid().equals(loginUserInfo.getUid())) {
								return;
							}
						}
					}
				});
				voiceHolder.messageTV.setText(event.getContent());
				if (mChatView!=null){
					OnLongClickListener onLongListener=new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							mChatView.readyDirectMessage(event.getNickName(),event.getUid());
							return true;
						}
					};
					voiceHolder.voiceBtn.setOnLongClickListener(onLongListener);
				}

				voiceHolder.voiceBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginUserInfo loginUserInfo = LoginUtil.getLoginUserInfo(context);
						if (loginUserInfo != null) {
							if (event.getUid().equals(loginUserInfo.getUid())) {
								return;
							}
						}
					}
				});

				// The button background from the layout must be an AnimationDrawable, otherwise
				// this cast throws.
				final AnimationDrawable drawable = (AnimationDrawable) voiceHolder.voiceBtn
						.getBackground();
				// A View keeps one OnClickListener, so this listener, which plays the clip with
				// the button's animation, replaces the one set just above.
				voiceHolder.voiceBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playVoice(event, drawable, voiceHolder);

					}
				});

				// A tap anywhere on the row's root view also plays the clip and then hides
				// ChatView's input window.
				voiceHolder.voiceBtn.getRootView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playVoice(event, drawable, voiceHolder);
						if (mChatView != null) {
							mChatView.hideInputWindow();
						}
					}
				});

				View viewL = voiceHolder.nameTV.getRootView();
				mTotalViews.put(position, viewL);
				break;

			case 1001:
				FavorHolder favor = (FavorHolder) holder;
				favor.nameTV.setText(event.getContent());
				View viewFavor = favor.nameTV.getRootView();
				mTotalViews.put(position, viewFavor);
				break;

		}

		// The flag limits registration to one observer per adapter; the observer only forwards to
		// the default implementation.
		if (!mDataObserverRegistered) {
			mDataObserverRegistered = true;
			registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					super.onItemRangeChanged(positionStart, itemCount);
				}
			});
		}


		// Set again on every bind; setOnScrollListener keeps only the latest listener, so one is
		// active at a time.
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				refrehsPlayingVoice();
				refreshVoiceAnimator();
				try {
					// Example: RecyclerView height 800, last row bottom 860, giving 60. Since 60 ≤
					// 100 and the last row is visible, the bubble is hidden. A bottom of 950 gives
					// 150, so it is shown. A null view or null mChatView throws into the catch and
					// leaves shouldDisplay unchanged.
					int lastPos = mLayoutManager.findLastVisibleItemPosition();
					View view = mLayoutManager.findViewByPosition(lastPos);
					int bottom = view.getBottom() - mChatView.getRecycleView().getHeight();
					//rv上滑时数字气泡显示，rv处于底部时气泡隐藏
					if ((bottom <= 100) && (mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() -1)){
						if (lookInfoCallBack != null){
							lookInfoCallBack.isShow(false);
						}
						shouldDisplay = false;
					}else {
						// While isPop is true the callback is skipped, but shouldDisplay still
						// becomes true.
						if (!mChatView.isPop) {
							if (lookInfoCallBack != null) {
								lookInfoCallBack.isShow(true);
							}
						}
						shouldDisplay = true;
					}
				}catch (Exception e){}

			}
		});

	}


	/**
	 * Acts only while a clip plays and a drawable and holder are tracked. It stops the animation
	 * at frame 0 when the playing row leaves the screen and restarts it when the row returns. On
	 * restart it installs a completion listener that resets the drawable and clears the shared
	 * fields.
	 */
	public void refrehsPlayingVoice(){
		if (currentPlayVoiceItem!=null&&mVoicePlayer!=null&&mCurrentDrawable!=null){
			if(!isVoiceItemVisible(currentPosition)&&mVoicePlayer.isPlaying()&&mCurrentDrawable.isRunning()&&currentPosition>=0){
				mCurrentDrawable.stop();
				mCurrentDrawable.selectDrawable(0);
				currentPlayVoiceItem.voiceBtn.setImageDrawable(mCurrentDrawable);
			}else if(isVoiceItemVisible(currentPosition)&&!mCurrentDrawable.isRunning()&&mVoicePlayer.isPlaying()&&currentPosition>=0){
				mCurrentDrawable.start();
				mVoicePlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mCurrentDrawable.stop();
						mCurrentDrawable.selectDrawable(0);
						currentPlayVoiceItem.voiceBtn.setImageDrawable(mCurrentDrawable);
						mCurrentDrawable=null;
						currentPlayVoiceItem=null;
					}
				});
			}
		}
	}

	/**
	 * Inclusive check that position lies between the first and last visible rows of
	 * mLayoutManager.
	 */
	public boolean isVoiceItemVisible(int position){
		return mLayoutManager.findLastVisibleItemPosition()>=position&&mLayoutManager.findFirstVisibleItemPosition()<=position;
	}

	/**刷新Item
	 * 
	 */
	public void refreshVoiceAnimator(){
		// This work is posted to the UI thread, and any exception is caught and printed.
		mRecyclerView.post(new Runnable(){
			@Override
			public void run() {
				try {
					if(mVoicePlayer==null)return;
					final int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
					final int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

					// Both positions must be valid before the loop walks the visible rows; types 0
					// and 1 are skipped because they have no voice button.
					if(firstVisibleItem>=0&&lastVisibleItem>=0){
						for(int i=firstVisibleItem;
								i<=lastVisibleItem;
								i++)
						{
							if(getItemViewType(i)<2){
								continue;
							}
							// The holder comes from ChatView's RecyclerView. Only the row at
							// currentPosition keeps a running animation while the player plays;
							// every other visible voice row with a running animation is stopped at
							// frame 0.
							final VoiceHolder holder=(VoiceHolder) mChatView.getRecycleView().findViewHolderForPosition(i);
							final AnimationDrawable background=(AnimationDrawable) holder.voiceBtn.getBackground();
							if(mVoicePlayer.isPlaying()&&i==currentPosition){
								if(mVoicePlayer.isPlaying()&&i==currentPosition&&!background.isRunning()){
									background.start();
									// Replaces the player's completion listener so the end of
									// playback resets this row's drawable and clears the shared
									// playing state.
									mVoicePlayer.setOnCompletionListener(new OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											background.stop();
											background.selectDrawable(0);
											holder.voiceBtn.setImageDrawable(background);
											if(mCurrentDrawable!=null){
												mCurrentDrawable=null;
											}
											if(currentPlayVoiceItem!=null){
												currentPlayVoiceItem=null;
											}
										}
									});
								}
							}else{
								if(background.isRunning()){
									background.stop();
									background.selectDrawable(0);
									holder.voiceBtn.setImageDrawable(background);
								}
							}
						}}}catch(Exception e){
							e.printStackTrace();
						}
			}});
		}

		@Override
		public int getItemCount() {
			return mChatEvents.size();
		}

		/**
		 * Example: type 1 with action 10 gives 1001, type 1 with action 5 gives 1, and type 3
		 * gives 3.
		 */
		@Override
		public int getItemViewType(int position) {
			return mChatEvents.get(position).getType() == 1
					&& mChatEvents.get(position).getAction() == 10 ? 1001
					: mChatEvents.get(position).getType();
		}

		public class JoinedHolder extends ViewHolder {
			public TextView nameTV;
			public TextView joinTV;

			public JoinedHolder(View itemView) {
				super(itemView);

				nameTV = (TextView) itemView.findViewById(R.id.id_chat_joined_name);
				joinTV = (TextView) itemView.findViewById(R.id.id_chat_joined_message);
			}

		}

		public class MessageHolder extends ViewHolder {

			public RoundImageView iconIV;
			public TextView messageTV;

			public MessageHolder(View itemView) {
				super(itemView);

				messageTV = (TextView) itemView.findViewById(R.id.id_chat_message);
			}

		}

		public class VoiceHolder extends ViewHolder {

			public RoundImageView iconIV;
			public ImageView voiceBtn;
			public TextView nameTV;
			public TextView messageTV;

			public VoiceHolder(View itemView) {
				super(itemView);

				nameTV = (TextView) itemView.findViewById(R.id.id_chat_voice_name);
				messageTV = (TextView) itemView.findViewById(R.id.id_chat_voice_message);
				voiceBtn = (ImageView) itemView.findViewById(R.id.id_chat_voice);


			}

		}

		public class FavorHolder extends ViewHolder {
			public TextView nameTV;

			public FavorHolder(View itemView) {
				super(itemView);

				nameTV = (TextView) itemView.findViewById(R.id.id_chat_favor_name);
			}
		}

		/**
		 * Converts dp to pixels with the display density and truncates toward zero; 10 dp at
		 * density 1.5 gives 15 px.
		 */
		public static int dipToPx(Context context, int dip) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
		}

		/**
		 * A name over 10 characters is cut to 10 plus an ellipsis, so a 17-character name becomes
		 * 11 characters. Name and message are joined by four spaces, and the color (from uuid) and
		 * style spans cover only the name.
		 */
		private SpannableString setupMessage(String name, String message, int typeFlag, String uuid) {
			if (name.length() > 10) {
				name = name.substring(0, 10) + "\u2026";
			}
			SpannableString sp = new SpannableString(name + "    " + message);
			sp.setSpan(new ForegroundColorSpan(Utils.getNameColor(uuid)), 0, name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new StyleSpan(typeFlag), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return sp;
		}

		/**
		 * Type 2 carries the audio inline as Base64; type 3 carries a URL; other types write
		 * nothing.
		 */
		private void voiceToFile(ChatEvent event){
			if (event.getType() == 2){
				voiceByteToFile(event);
			}else if (event.getType() == 3){
				voiceNetToFile1(event);
			}
		}

		/**
		 * Network I/O runs on a new thread because Android forbids it on the main thread. Nothing
		 * happens when the cache path is empty, and binding returns before the file is written.
		 */
		private void voiceNetToFile1(final ChatEvent event){
			final String path = FileManager.getExternalCacheString(context);
			if (!TextUtils.isEmpty(path)){
				new Thread(new Runnable() {
					@Override
					public void run() {
						voiceNetToFile2(event,path);
					}
				}).start();
			}
		}

		/**
		 * Opens a connection to the URL in event.getVoice() and streams the body in 512-byte
		 * chunks into filePath/getFileName(event). Errors are printed, and the finally block
		 * closes the output stream on every path.
		 */
		final void voiceNetToFile2(final ChatEvent event, String filePath){
			File file = null;
			FileOutputStream fos = null;
			try {
				String fileName = getFileName(event);
				HttpURLConnection httpConnection = (HttpURLConnection) Url.parse(event.getVoice()).openConnection();
				InputStream input = httpConnection.getInputStream();
				file = new File(filePath,fileName);

				fos = new FileOutputStream(file);
				input = httpConnection.getInputStream();
				byte[] bytes = new byte[512];
				int length = -1;
				while (true){
					length = input.read(bytes,0,bytes.length);
					if (length == -1){
						break;
					}
					fos.write(bytes,0,length);
				}
				input.close();
				fos.flush();
				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if (fos!=null){
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Decodes the Base64 voice string and copies it into the cache file in 512-byte chunks; an
		 * empty voice string or cache path writes nothing.
		 */
		private void voiceByteToFile(ChatEvent event){
			if (TextUtils.isEmpty(event.getVoice())){
				return;
			}
			byte[] voices = Base64.decode(event.getVoice(),Base64.DEFAULT);
			InputStream input = new ByteArrayInputStream(voices);
			String fileName = getFileName(event);
			String filePath = FileManager.getExternalCacheString(context);
			if (!TextUtils.isEmpty(filePath)){
				File file = new File(filePath,fileName);
				// An existing file is deleted and a missing one created; either way, the
				// FileOutputStream below opens a fresh file for writing.
				if (file.exists()){
					file.delete();
				}else{
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						DebugLog.log("创建语音文件失败");
					}
				}
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					byte[] bytes = new byte[512];
					int length = -1;
					while (true){
						length = input.read(bytes,0,bytes.length);
						if (length == -1){
							break;
						}
						fos.write(bytes,0,length);
					}
					input.close();
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Name is uid followed by date plus ".amr"; uid "u42" with date 123 gives "u42123.amr".
		 * playVoice builds the same name itself, so both must change together.
		 */
		private String getFileName(ChatEvent event){
			StringBuffer sb = new StringBuffer();
			sb.append(event.getUid());
			sb.append(String.valueOf(event.getDate()));
			sb.append(".amr");
			return sb.toString();
		}

		/**
		 * State of the single clip in play: its button animation, the adapter position read from
		 * the button tag (0 by default), and its holder; completion, errors and failures clear the
		 * drawable and holder.
		 */
		AnimationDrawable mCurrentDrawable;
		int currentPosition;
		VoiceHolder currentPlayVoiceItem;

		/**
		 * Builds the same cache path the writers use, then releases any previous player and resets
		 * the previous row's animation to frame 0. It then records the new row, creates a player,
		 * prepares it and starts it.
		 */
		final void playVoice(ChatEvent event, AnimationDrawable mCurrentDrawableL, final VoiceHolder currentPlayVoiceItemL){
			StringBuffer sb = new StringBuffer();
			sb.append(event.getUid());
			sb.append(String.valueOf(event.getDate()));
			sb.append(".amr");
			String fileName = sb.toString();
			String filePath = FileManager.getExternalCacheString(context);
			if (!TextUtils.isEmpty(filePath)){
				String voicePath = filePath + File.separator +  fileName;
				System.out.println("RecyclerViewAdapter.playVoice() PATH:" +filePath);
				if(mVoicePlayer!=null){
					if(mVoicePlayer.isPlaying()){
						mVoicePlayer.stop();
					}
					mVoicePlayer.release();
					mVoicePlayer = null;
				}
				// The old drawable is reset on its button only when its holder is still recorded;
				// the reference is dropped either way.
				if(mCurrentDrawable!=null){
					if(mCurrentDrawable.isRunning()){
						mCurrentDrawable.stop();
					}
					if(currentPlayVoiceItem!=null){
						mCurrentDrawable.selectDrawable(0);
						currentPlayVoiceItem.voiceBtn.setImageDrawable(mCurrentDrawable);
						currentPlayVoiceItem = null;
					}
					mCurrentDrawable = null;
				}

				try {
					mCurrentDrawable=mCurrentDrawableL;
					mCurrentDrawable.start();
					currentPlayVoiceItem=currentPlayVoiceItemL;
					// The position comes from the tag set in onBindViewHolder and is what the
					// scroll handlers compare against.
					currentPosition=(Integer) currentPlayVoiceItem.voiceBtn.getTag();
					mVoicePlayer = new MediaPlayer();
					System.out.println("RecyclerViewAdapter.playVoice() playVoice  + FilePath:" + voicePath);
					mVoicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mVoicePlayer.setDataSource(voicePath);
					mVoicePlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mCurrentDrawable.stop();
							mCurrentDrawable.selectDrawable(0);
							currentPlayVoiceItemL.voiceBtn.setImageDrawable(mCurrentDrawable);
							mCurrentDrawable=null;
							currentPlayVoiceItem=null;
						}
					});

					// Returning true keeps MediaPlayer from also calling the completion listener
					// after an error.
					mVoicePlayer.setOnErrorListener(new OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mCurrentDrawable.stop();
							mCurrentDrawable.selectDrawable(0);
							currentPlayVoiceItemL.voiceBtn.setImageDrawable(mCurrentDrawable);
							mCurrentDrawable=null;
							currentPlayVoiceItem=null;
							return true;
						}
					});

					// prepare() is synchronous and must finish before start(). A missing or
					// unreadable file makes setDataSource or prepare throw, and the catch resets
					// the animation.
					mVoicePlayer.prepare();
					mVoicePlayer.start();
				} catch (Exception exception) {
					exception.printStackTrace();
					mCurrentDrawable.stop();
					mCurrentDrawable.selectDrawable(0);
					currentPlayVoiceItemL.voiceBtn.setImageDrawable(mCurrentDrawable);
					mCurrentDrawable=null;
					currentPlayVoiceItem=null;
					System.out.println("RecyclerViewAdapter.playVoice() Exception" +exception.getMessage());
				}

			}
		}

		/**
		 * Acts only on a player that is playing. The button animation and the other shared fields
		 * are left as they are.
		 */
		public void stopPlayVoice() {
			if (mVoicePlayer == null || !mVoicePlayer.isPlaying()) {
				return;
			}
			mVoicePlayer.stop();
			mVoicePlayer.release();
			mVoicePlayer = null;
		}

		/**
		 * The one player shared by all voice rows; null before the first play and after
		 * stopPlayVoice or a replacement in playVoice.
		 */
		MediaPlayer mVoicePlayer;

		public void onConfigurationChanged(Configuration newConfig) {
			// Forwarded only while the dialog exists and is showing.
			if (mFollowDialog != null && mFollowDialog.isShowing()) {
				mFollowDialog.onConfigurationChange(newConfig);
			}
		}

		/**
		 * 当前显示的广告View的Heigh
         */
		public int getAdHeigh(int downY){
			// For a non-empty list, returns the first visible row's top plus downY, or 0 if that
			// row has no view; with top −30 and downY 200 the result is 170. An empty list returns
			// the layout manager's height and a null list returns 0.
			int height = 0;
			if (this.mChatEvents != null) {
				if (this.mChatEvents.size() > 0) {
					int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
					View view = mLayoutManager.findViewByPosition(firstPosition);
					if (view != null) {
						int top = view.getTop() + downY;
						height = top;
					}
				}else{
					height = mLayoutManager.getHeight();

				}
			}
			return height;
		}

		/**
		 * Returns the first visible row's top with no offset; 0 for a null or empty list or a
		 * missing view.
		 */
		public int getAdHeigh2(){
			int height = 0;
			if (this.mChatEvents != null && this.mChatEvents.size() > 0){
				int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
				View view = mLayoutManager.findViewByPosition(firstPosition);
				if (view != null){
					int top  = view.getTop();
					height = top;
				}

			}
			return height;
		}
	}
