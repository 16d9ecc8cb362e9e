/*
 * Shows the photos held in the static PhotoSelection.selectedImages list as a grid, with one extra
 * add cell after them until nine photos are chosen. getView binds each cell from that shared list.
 * Tapping a cell's delete area removes the photo, refreshes the grid and tells the LoadCallback
 * once the list is empty. advanceReport runs on a worker thread, moves PhotoSelection.loadedCount
 * toward the list size and posts message 1 to the handler, which refreshes the grid on the
 * handler's thread. Because this state is static, code elsewhere that changes selectedImages needs
 * a refresh here before the grid reflects it.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belviza.infinitemovies.listener.LoadCallback;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.PhotoSelection;
import com.belnodex.video.R;

/**
 * 选择图片的grid适配器
 */
public class PhotoGridAdapter2 extends BaseAdapter {

    private String sourceKey;
    private LayoutInflater inflater;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the adapter. Message 1 runs notifyDataSetChanged there, which lets the worker
	 * thread in advanceReport request a refresh without touching views itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			    PhotoGridAdapter2.this.notifyDataSetChanged();

				break;
			}
			super.handleMessage(msg);
		}
	};

	private Context context;

    private LoadCallback listener;

	public PhotoGridAdapter2(Context context, String sourceKey) {
	    this.sourceKey = sourceKey;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Nine photos fill the grid with no add cell. Below that, one cell is added: 3 photos give 4
     * cells, with positions 0 to 2 as photos and position 3 as the add icon.
     */
    public int getCount() {
        return PhotoSelection.selectedImages.size() == 9 ? 9
                : (PhotoSelection.selectedImages.size() + 1);
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public class PhotoGridHolder {
        public ImageView photo;
        public ImageView deleteIcon;
        public RelativeLayout deleteLayout;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoGridHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_photo, parent,
                    false);
            holder = new PhotoGridHolder();
            holder.photo = (ImageView) convertView
                    .findViewById(R.id.grid_photo_image);
            holder.deleteIcon = (ImageView) convertView
                    .findViewById(R.id.iv_report_delete_image);
            holder.deleteLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_report_delete_image);
            convertView.setTag(holder);
        } else {
            holder = (PhotoGridHolder) convertView.getTag();
        }

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add cell sits at index size, so a tap on its delete area is ignored.
                if (position >= PhotoSelection.selectedImages.size()) {
                    return;
                }
                PhotoSelection.selectedImages.remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    // The callback receives true only when the last photo has been removed; other
                    // deletions do not notify it.
                    if (PhotoSelection.selectedImages.size() == 0) {
                        listener.onLoadResult(true);
                    }

                }

            }
        });

        // The cell at index size is the add cell, drawn with the add-picture drawable and with no
        // delete icon.
        if (position == PhotoSelection.selectedImages.size()) {
            holder.photo.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.icon_addpic_focused));
            if (position == 9) {
                holder.photo.setVisibility(View.GONE);
            }
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.photo.setImageBitmap(PhotoSelection.selectedImages.get(position)
                    .getBitmap());
            holder.deleteIcon.setVisibility(View.VISIBLE);

        }
        return convertView;
    }

	public void advanceReport() {
		LogUtil.logError("", "report update");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.logError("", "report update");
				// Each run raises loadedCount by at most one and stops once it equals the number
				// of selected images. Both branches still post message 1, so the grid refreshes
				// either way.
				if (PhotoSelection.loadedCount == PhotoSelection.selectedImages.size()) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					LogUtil.logError("lengye",
							"report update " + PhotoSelection.selectedImages.size());
				} else {
					PhotoSelection.loadedCount++;
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
                    LogUtil
                            .logError("lengye", "report update1 "
                                    + PhotoSelection.selectedImages.size());
                }

            }
        });
        t.start();
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }
}
