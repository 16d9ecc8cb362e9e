/*
 * Drives the favourites list, including an edit mode for picking rows to delete. Each row shows a
 * poster, a name, a category label from the video type code and an episode-update line. Outside
 * edit mode, a hint icon marks updated videos. checkedStates holds one flag per row and
 * checkedCount holds the number of flags set. toggleItem keeps the two in step and reports each
 * change to the FavoriteActivity. setItems refills the list and resets every flag, and
 * toggleEditMode flips the mode and redraws. Rows are built with the inflater and context
 * inherited from BaseContextAdapter.
 */
package com.belviza.infinitemovies.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belviza.infinitemovies.database.FavoriteDao;
import com.belviza.infinitemovies.model.VideoInfoBean;
import com.belviza.infinitemovies.ui.activity.FavoriteActivity;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter2 extends BaseContextAdapter {
    public List<VideoInfoBean> items;
	/**
	 * Indexed like items; updateCheckbox grows it when a row beyond its end is drawn.
	 */
	public ArrayList<Boolean> checkedStates;
	/**
	 * Changed only by the increment and decrement methods. setChecked and setUnchecked leave it
	 * alone, so a caller using them directly must adjust the count too.
	 */
	public int checkedCount;

	private FavoriteActivity activity;
	public FavoriteDao helper;
    /**
     * A boxed Boolean that starts at false; toggleEditMode flips it.
     */
    private Boolean editing = false;
	public boolean hideCheckboxes = false;
	public boolean fullySelected = false;

    public FavoriteAdapter2(FavoriteActivity activity, List<VideoInfoBean> items) {
        super(activity);
        this.activity = activity;
		checkedStates = new ArrayList<Boolean>();
		// The constructor reads items.size(), so items must not be null.
		for(int i = 0; i < items.size(); i++) {
			checkedStates.add(false);
		}
		checkedCount = 0;
        this.items = items;
        // Built from the context that the superclass constructor has already set.
        helper = new FavoriteDao(context);
    }

    public void setItems(List<VideoInfoBean> items) {
        // Copies into the existing list instead of replacing it, so the list passed to the
        // constructor is changed too; the same list passed in is kept. The checked states and
        // count start over, one unchecked entry a row.
        if(this.items != null) {
            if(this.items != items) {
                this.items.clear();
                this.items.addAll(items);
            }
            checkedStates.clear();
            for(int i = 0; i < this.items.size(); i++) {
                checkedStates.add(false);
            }
            checkedCount = 0;
            notifyDataSetChanged();
        }

    }

    public void toggleEditMode() {
        editing = !editing;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editing;
    }

	public void setChecked(int position) {
		checkedStates.set(position, true);
	}

	public void setUnchecked(int position) {
		checkedStates.set(position, false);
	}

	public void incrementCheckedCount() {
		checkedCount += 1;
	}

	public void decrementCheckedCount() {
		checkedCount -= 1;
	}

	/**
	 * Flips the flag and the count together, so checkedCount matches the number of true flags as
	 * long as nothing else changes them. Example: with two rows checked, toggling an unchecked
	 * third row sets the count to 3 and tells the activity once.
	 */
	public void toggleItem(int position, View view) {
		if(checkedStates.get(position)) {
			decrementCheckedCount();
			setUnchecked(position);
		} else {
			incrementCheckedCount();
			setChecked(position);
		}
		activity.onCheckedCountChanged();
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoInfoBean curVideoInfo = items.get(position);
        FavoriteViewHolder holder = new FavoriteViewHolder();
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.favorite_list_item_new, null);
            holder = new FavoriteViewHolder();
            holder.checkBox = (ToggleButton) convertView.findViewById(R.id.favoritedelete);
            holder.posterImage  = (ImageView) convertView.findViewById(R.id.left_image_iv);
            holder.titleText = (TextView) convertView.findViewById(R.id.favorite_title);
            holder.starringText = (TextView) convertView.findViewById(R.id.favorite_starring);
            holder.updateText = (TextView) convertView.findViewById(R.id.favorite_update);
            holder.updateHint = (ImageView) convertView.findViewById(R.id.favorite_update_hint);

            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder)convertView.getTag();
        }

        if(!TextUtils.isEmpty(curVideoInfo.getPoster())) {
            ImageLoader.getInstance().displayImage(curVideoInfo.getPoster(), holder.posterImage);
        } else {
            holder.posterImage.setImageResource(R.drawable.ic_launcher);
        }
        holder.titleText.setText(curVideoInfo.getName());
        holder.starringText.setText(formatCategory(curVideoInfo.getVt()));
        holder.updateText.setText(formatUpdateText(curVideoInfo));
		// updateCheckbox runs before the edit-mode branch, and that branch sets the checkbox's
		// visibility last. So the checkbox shows in edit mode and is hidden otherwise, whatever
		// hideCheckboxes says.
		updateCheckbox(holder, position);
        // In edit mode the update hint is hidden, even for updated videos.
        if (editing) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.updateHint.setVisibility(View.GONE);
        } else {
            if(curVideoInfo.isUpdated()) {
                holder.updateHint.setVisibility(View.VISIBLE);
            } else {
                holder.updateHint.setVisibility(View.GONE);
            }
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

	private String formatCategory(String vt) {
        // Code "2" (film) gets a bare label because its update line is empty. The labels for "1",
        // "3" and "4" end with a separator because an update line follows them. Any other code,
        // null included, gives an empty string.
        if(TextUtils.equals(vt, "2")) {
			return "电影";
		} else if(TextUtils.equals(vt, "1")) {
			return "电视剧  |  ";
		} else if(TextUtils.equals(vt, "3")) {
			return "动漫  |  ";
		} else if(TextUtils.equals(vt, "4")) {
			return "综艺  |  ";
		}
		return "";
	}

    private String formatUpdateText(VideoInfoBean curVideoInfo) {
        String formatText = "";
        if(TextUtils.equals(curVideoInfo.getVt(), "2")) {
            formatText = "";
        } else if(TextUtils.equals(curVideoInfo.getVt(), "1") ||
                TextUtils.equals(curVideoInfo.getVt(), "3")) {
        	// An isend of "1" picks the finished-episodes text; anything else, null included,
        	// picks the still-updating text. Both texts take the latest episode count.
        	if(TextUtils.equals("1", curVideoInfo.getIsend())) {
				formatText = context.getString(R.string.favorite_end_episodes, curVideoInfo.getLatestEpisodes());
			} else {
				formatText = context.getString(R.string.favorite_updating_episodes, curVideoInfo.getLatestEpisodes());
			}
		} else if(TextUtils.equals(curVideoInfo.getVt(), "4")) {
			formatText = context.getString(R.string.favorite_updating_episodes_zongyi, curVideoInfo.getLatestEpisodes());
        } else {
			formatText = context.getString(R.string.favorite_updating_episodes, curVideoInfo.getLatestEpisodes());
		}
        return formatText;
    }

	private void updateCheckbox(FavoriteViewHolder holder, int position) {
		if(!hideCheckboxes) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// Pads with unchecked flags until position is a valid index. With 3 flags and position
			// 5, the loop runs for i = 2, 3 and 4 and leaves 6 flags.
			if(position >= checkedStates.size()) {
				for(int i = checkedStates.size() - 1; i < position; i++) {
					checkedStates.add(false);
				}
			}
			if(position < checkedStates.size()) {
				holder.checkBox.setChecked(checkedStates.get(position));
			}
		} else {
			// When hideCheckboxes is set, the toggle's checked state is not updated for this row.
			holder.checkBox.setVisibility(View.GONE);
		}
	}

    @Override
    public int getCount() {
        return items.size();
    }
    private class FavoriteViewHolder {
        TextView titleText;
        TextView starringText;
        TextView updateText;

        ImageView posterImage;
        ToggleButton checkBox;
        ImageView updateHint;
    }
}
