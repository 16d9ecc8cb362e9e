/*
 * Binds a TopicData group to a grid of small posters, each with a poster image, a name and an
 * optional episode line. A cell is inflated once and its views are cached in a holder tag.
 * appendTopics and appendData add topics to the held group and refresh the grid, while
 * setTopicGroup swaps the group without notifying.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.TopicData;
import com.belviza.infinitemovies.model.TopicEntry;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopicPosterAdapter extends BaseContextAdapter {

    private TopicData topicGroup;

    public TopicPosterAdapter(Context context, TopicData topicGroup) {
        super(context);
        this.topicGroup = topicGroup;
    }

    @Override
    public int getCount() {
        return topicGroup.getTopics().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PosterHolder holder;
        View view = convertView;
        TopicEntry topic = topicGroup.getTopics().get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item_poster_small, null);
            holder = new PosterHolder();
            holder.poster = (ImageView) view
                    .findViewById(R.id.grid_item_poster);
            holder.title = (TextView) view.findViewById(R.id.grid_item_title);
            holder.intro = (TextView) view.findViewById(R.id.grid_item_intro);
            view.setTag(holder);
        } else {
            holder = (PosterHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(topic.getPoster(),
                holder.poster);
        holder.title.setText(topic.getName());
        // The intro is hidden first and shown only when the episode text is non-empty, so a
        // recycled cell never keeps the previous topic's text visible.
        String released = topic.getEpisodeInfoInString(context);
        holder.intro.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(released)) {
            holder.intro.setText(released);
            holder.intro.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private class PosterHolder {
        ImageView poster;
        TextView title;
        TextView intro;
    }

    /**
     * Adds through TopicData.addTopics on the held group, so the group given to the constructor
     * changes in place. notifyDataSetChanged then makes the grid request the new cells.
     */
    public void appendTopics(TopicData topics) {
        topicGroup.addTopics(topics.getTopics());
        notifyDataSetChanged();
    }

    /**
     * Behaves exactly like appendTopics.
     */
    public void appendData(TopicData topics) {
        appendTopics(topics);
    }

    public void setTopicGroup(TopicData topicGroup) {
        this.topicGroup = topicGroup;
    }

}
