/*
 * Binds a SubscriptionList to list rows, each showing a subscription's icon, its name and the
 * first video of its first album. A row is inflated once and its child views are cached in a
 * holder stored as the view tag, so recycled rows are just rebound in getView. setSubscriptions
 * replaces the list and mergeSubscriptions extends it. Neither notifies the list view, so callers
 * call notifyDataSetChanged afterwards.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.Subscription;
import com.belviza.infinitemovies.model.SubscriptionList;
import com.belviza.infinitemovies.ui.activity.SubscriptionActivity;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.view.CircleImageView;
import com.belviza.infinitemovies.view.EqualRatioImageView;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SubscriptionListAdapter extends BaseAdapter {

    private static String TAG = "SubscriptionListAdapter";

    private Context context;
    private LayoutInflater inflater;
    private SubscriptionList subscriptions;

    private static final String HEAD_IMAGE_KEY = "head_image";

    public SubscriptionListAdapter(Context context, SubscriptionList subscriptions) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.subscriptions = subscriptions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionHolder holder;
        View view = convertView;
        // getSubscription() is read on every call, so the adapter must hold a non-null list before
        // the list view binds rows; getCount has the same need.
        final Subscription subscription = subscriptions.getSubscription().get(position);
        if (view == null) {
            LogUtil.logError("", "convert VIew");
            view = inflater.inflate(R.layout.subscription_item, null);
            holder = new SubscriptionHolder();
            holder.infoLayout = (LinearLayout) view.findViewById(R.id.ll_subscription_info);
            holder.headerIcon = (CircleImageView) view.findViewById(R.id.subscription_header_icon_iv);
            holder.title = (TextView) view.findViewById(R.id.subscription_title);
            holder.attentionNumber = (TextView) view.findViewById(R.id.subscription_attention_number);

            holder.firstPoster = (EqualRatioImageView) view.findViewById(R.id.subscription_first_item_poster);
            holder.firstName = (TextView) view.findViewById(R.id.tv_first_item_name);

            holder.secondPoster = (EqualRatioImageView) view.findViewById(R.id.subscription_second_item_poster);
            holder.secondName = (TextView) view.findViewById(R.id.tv_second_item_name);
            view.setTag(holder);
        } else {
            LogUtil.logError("", "convert VIew no ");
            holder = (SubscriptionHolder) view.getTag();
        }

        // The icon and name are set on every bind, so a recycled row always shows the current
        // subscription's values in those views.
        ImageLoader.getInstance().displayImage(subscription.getIcon(), holder.headerIcon);
        holder.title.setText(subscription.getName());
        // The album list and the first album's video list are both checked for emptiness before
        // get(0) is used. When the check fails the first poster keeps whatever a
        // recycled row showed before.
        if (subscription.getAlbumList() != null && subscription.getAlbumList().size() > 0
                && subscription.getAlbumList().get(0).getVideoList().size() > 0) {
            ImageLoader.getInstance().displayImage(subscription.getAlbumList().get(0).getVideoList().get(0).getImage(), holder.firstPoster);
            holder.firstName.setText(subscription.getAlbumList().get(0).getVideoList().get(0).getName());
        }
        // A new listener is set on every bind because it captures this position's subscription;
        // otherwise a recycled row would open the previous one. A click starts
        // SubscriptionActivity with the icon URL under the "head_image" key.
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,SubscriptionActivity.class);
                intent.putExtra(HEAD_IMAGE_KEY,subscription.getIcon());
                context.startActivity(intent);
            }
        });

        LogUtil.logError(TAG, "get view pos is " + position);


        return view;
    }

    @Override
    public int getCount() {
        return subscriptions.getSubscription().size();
    }

    /**
     * getItem and getItemId both return the position rather than the subscription.
     */
    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    private class SubscriptionHolder {
        CircleImageView headerIcon;
        TextView title;
        TextView attentionNumber;

        EqualRatioImageView firstPoster;
        TextView firstName;

        EqualRatioImageView secondPoster;
        TextView secondName;
        LinearLayout infoLayout;
    }

    /**
     * When no list is held yet, the given one is adopted as is. Otherwise its items are appended
     * to the held list, changing the SubscriptionList first passed in. For example, 10 held plus 5
     * merged makes getCount return 15.
     */
    public void mergeSubscriptions(SubscriptionList subscriptions) {
        if (this.subscriptions == null) {
            this.subscriptions = subscriptions;
        } else {
            this.subscriptions.getSubscription().addAll(subscriptions.getSubscription());
        }

    }

    public void setSubscriptions(SubscriptionList subscriptions) {
        this.subscriptions = subscriptions;
    }

    public SubscriptionList getSubscriptions(){
        return subscriptions;
    }

}
