/*
 * Builds the PendingIntent a push notification opens, choosing the target screen from the message
 * type. createPendingIntent sends codes "1" to "5" to the album, topic, web, spread and live
 * builders, and any other code to the main screen. Every builder except the main one wraps its
 * Intent in a task stack, so Back walks through the target's declared parent activities. Every
 * builder except the live one starts from createExtras, so the opened screen can report the click.
 */
package com.belviza.infinitemovies.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.PushMessage;
import com.belviza.infinitemovies.model.SpreadInfo;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.ui.activity.SpreadActivity;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.play.PlayActivityFroWebView;
import com.belviza.infinitemovies.ui.activity.play.PlayActivityLive;

public class PushIntentFactory {

    public static PendingIntent createPendingIntent(Context context, PushMessage pushMessage) {
        PendingIntent pendingIntent;
        // The type is dereferenced directly, so callers must pass a message whose type is
        // non-null.
        String apntype = pushMessage.getType();
        if(apntype.equalsIgnoreCase("1")){
            pendingIntent = createAlbumIntent(context, pushMessage);

        }else if(apntype.equalsIgnoreCase("2")){
            pendingIntent = createTopicIntent(context, pushMessage);
        }else if(apntype.equalsIgnoreCase("3")){
            pendingIntent = createWebIntent(context, pushMessage);
        }else if(apntype.equalsIgnoreCase("4")){
            pendingIntent = createSpreadIntent(context, pushMessage);
        } else if (apntype.equalsIgnoreCase("5")) {
            pendingIntent = createLiveIntent(context, pushMessage);
        } else{
            pendingIntent = createMainIntent(context, pushMessage);
        }
        return pendingIntent;
    }

    //main页面
    private static PendingIntent createMainIntent(Context context, PushMessage pushMessage) {
        Intent mainIntent = new Intent(context, NewMainActivity.class);
        mainIntent.putExtras(createExtras());
        // Request code 0 with FLAG_UPDATE_CURRENT means that a newer push for the same target
        // reuses the existing PendingIntent and only replaces its extras, because extras are not
        // part of intent matching. FLAG_IMMUTABLE stops whoever holds the notification from
        // rewriting those extras.
        return PendingIntent.getActivity(context, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    //webview页面
    private static PendingIntent createWebIntent(Context context, PushMessage pushMessage) {
        Bundle bundle = createExtras();
        // For web pushes the resource id is used as the page URL.
        bundle.putString("url", pushMessage.getResid());
        bundle.putString("title", pushMessage.getTitle());
        return  createStackedIntent(context, PlayActivityFroWebView.class, bundle);
    }

    //专题详情页
    private static PendingIntent createTopicIntent(Context context, PushMessage pushMessage) {
        Bundle bundle = createExtras();
        ChannelData themeData = new ChannelData();
        // For topic pushes the resource id becomes the theme id, so the detail screen loads by
        // that id.
        themeData.setThemeid(pushMessage.getResid());
        themeData.setName(pushMessage.getTitle());//使用push里指定的标题来作为优先标题
        bundle.putSerializable("theme_data", themeData);
        return createStackedIntent(context, TopicDetailActivity.class, bundle);
    }

    //影片详情页
    private static PendingIntent createAlbumIntent(Context context, PushMessage pushMessage) {
        Bundle bundle = createExtras();
        ChannelData channelData = new ChannelData();
        // For album pushes the resource id becomes the album id read by VideoDetailActivity.
        channelData.setAid(pushMessage.getResid());
        channelData.setName(pushMessage.getTitle());
        bundle.putSerializable("album_data", channelData);
        return createStackedIntent(context, VideoDetailActivity.class, bundle);
    }

    private static PendingIntent createSpreadIntent(Context context, PushMessage pushMessage) {
        Bundle bundle = createExtras();
        SpreadInfo spreadInfo = new SpreadInfo();
        // The spread screen receives the resource id as its URL together with a fixed id and the
        // push title.
        spreadInfo.setUrl(pushMessage.getResid());
        spreadInfo.setId("98");
        bundle.putSerializable("lottery", spreadInfo);
        bundle.putString("title", pushMessage.getTitle());
        return  createStackedIntent(context, SpreadActivity.class, bundle);
    }

    private static PendingIntent createLiveIntent(Context context, PushMessage pushMessage) {
        // This is a plain Bundle, not createExtras(), so live intents carry no
        // "from_push_notification" flag. PushHelper.handlePushExtras therefore reports nothing for
        // them.
        Bundle extras = new Bundle();
        VideoInfo info = new VideoInfo();
        info.setmViewName(pushMessage.getTitle());
        // The live player gets its streams directly from the message rather than looking them up
        // by resource id.
        info.setLiveStreams(pushMessage.getLiveStreams());
        extras.putSerializable("play_data", info);
        return  createStackedIntent(context, PlayActivityLive.class, extras);
    }



    private static PendingIntent createStackedIntent(Context context, Class<?> clazz, Bundle extras) {

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(extras);
        // Adds the activities declared as parents of clazz in the manifest, so leaving the target
        // returns through them instead of exiting the app.
        stackBuilder.addParentStack(clazz);
        stackBuilder.addNextIntent(intent);
        // Uses the same request code 0 and flags as the main intent, so a later push to the same
        // target updates this stack's extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Marks an intent as coming from a push. The opened screen can then report the click once
     * through PushHelper.handlePushExtras.
     */
    private static Bundle createExtras() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_push_notification", true);
        return bundle;
    }

}
