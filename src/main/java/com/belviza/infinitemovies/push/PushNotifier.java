/*
 * Shows a push message as a system notification and records two statistics about it. The
 * notification's content intent comes from PushIntentFactory, so a tap opens the screen chosen by
 * the message type, and auto-cancel removes the notification after that tap. After posting, the
 * type is reported through PushHelper, and a PushStat with a type label and the title is sent
 * through BigDataStats.
 */
package com.belviza.infinitemovies.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.belviza.infinitemovies.bigdata.BigDataStats;
import com.belviza.infinitemovies.bigdata.PushStat;
import com.belviza.infinitemovies.model.PushMessage;
import com.belnodex.video.R;

public class PushNotifier {
    private static final int notificationId = 12334;


    public static void showNotification(Context context, PushMessage pushMessage) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(pushMessage.getTitle()).bigText(pushMessage.getMsg());

        Notification myNotifi = new NotificationCompat.Builder(context).setAutoCancel(true)
                .setContentText(pushMessage.getMsg())
                .setContentTitle(pushMessage.getTitle())
                .setSmallIcon(R.drawable.ic_status)
                .setContentIntent(PushIntentFactory.createPendingIntent(context, pushMessage))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setTicker(pushMessage.getMsg())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setStyle(bigTextStyle).build();
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed tag and id mean that each new push replaces the previous notification instead
        // of adding another.
        manager.notify("push", notificationId,myNotifi);



        PushHelper.reportPushType(pushMessage.getType());
        PushStat stat = new PushStat();
        String apntype = pushMessage.getType();
        // These labels differ from the ones in PushHelper, and type "5" falls to the empty label
        // here even though it opens the live screen.
        if(apntype.equalsIgnoreCase("1")){
            stat.setApType("ablum");
        }else if(apntype.equalsIgnoreCase("2")){
            stat.setApType("theme");
        }else if(apntype.equalsIgnoreCase("3")){
            stat.setApType("page");
        }else if(apntype.equalsIgnoreCase("4")){
            stat.setApType("activity");
        } else{
            stat.setApType("");
        }
        stat.setApName(pushMessage.getTitle());
        stat.setAr("0");
        BigDataStats.post(stat);
    }

}
