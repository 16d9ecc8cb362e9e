/*
 * Delivers push messages to the apps they address by broadcast. A single online message goes
 * straight to its package, while a batch of offline messages is grouped by package and sent as one
 * JSON array per package. Each broadcast carries the receive-message action, names the target
 * package as both category and package, and sets the stopped-packages flag. The rest are file
 * helpers: saveAppList writes a package list as XML to a private internal file, loadAppList reads
 * it back, and a further check tells whether a package is installed.
 */
package com.letv.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.letv.push.log.Logger;
import com.letv.push.model.OfflineMsgModel;
import com.letv.push.protocol.PushMsgProbuf;
import com.letv.push.protocol.PushMultiMsgProbuf;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 推送消息转发工具类
 *
 */
public class PushDispatcher {
    
    /**
     * Online messages of this type are only logged and never broadcast.
     */
    private static final int TEST_MSG_TYPE = -1;

    /**
     * 将在线消息广播给目标应用
     */
    public static void sendToApp(PushMsgProbuf.PushMessage message,
            Context ctx, String msgType) {
        Logger.getLogger().debug("send msg to app");
        if (null != message && null != ctx) {
            String msginfo = message.getData().toStringUtf8();
            Logger.getLogger().debug("send msginfo data>>" + msginfo);
            String packageName = message.getPackageName();
            // Type -1 is logged and dropped; type 1 replaces the caller's msgType with
            // "notification_msg"; any other type keeps the msgType passed in. A null message or
            // context makes the call do nothing.
            if (TEST_MSG_TYPE == message.getMsgType()) {
                Logger.getLogger().info("is test msg");
            } else {
                if (1 == message.getMsgType()) {
                    msgType = "notification_msg";
                }
                Intent intent = new Intent();
                intent.setAction("com.letv.android.push.RECEIVE_MESSAGE");
                Logger.getLogger().info(
                        "packageName>>" + packageName + ">>msg>>" + msginfo + ",msgId:" + message.getMsgId() + ", msgType:" + message.getMsgType());
                intent.addCategory(packageName);
                intent.putExtra("msg_type", msgType);
                intent.putExtra("msg", msginfo);
                intent.putExtra("msg_id", message.getMsgId());
                // setPackage limits delivery to receivers in that package.
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach an app that has never
                // been launched or was force-stopped, which Android otherwise skips.
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ctx.sendBroadcast(intent);
                Logger.getLogger().debug("online msg sendbroadcast");
            }
        }
    }

    /**
     * 将离线消息按包名分组后广播给目标应用
     */
    public static void sendOfflineToApp(
            PushMultiMsgProbuf.PushMultiMsg message, Context ctx, String msgType) {
        Logger.getLogger().debug("send offlinemsg to app");
        if (null != message && null != ctx) {
            Logger.getLogger().debug("send msginfo>>" + message.toString());
            List<PushMultiMsgProbuf.PushMsg> list = message.getMsgList();
            if (list == null || list.size() == 0) {
                return;
            }
            Map<String, List<PushMultiMsgProbuf.PushMsg>> map = new HashMap<String, List<PushMultiMsgProbuf.PushMsg>>();
            // Messages with an empty or null package name are dropped. Order is kept within each
            // package, but the HashMap gives no order between packages; for example, A(x), B(y),
            // C(x) yields one broadcast of [A, C] to x and one of [B] to y, in either order.
            for (int i = 0; i < list.size(); i++) {
                String packageName = list.get(i).getPackageName();
                if (StringUtils.isEmptyOrNull(packageName)) {
                    continue;
                }
                List<PushMultiMsgProbuf.PushMsg> msglist = map.get(packageName);
                if (msglist == null) {
                    msglist = new ArrayList<PushMultiMsgProbuf.PushMsg>();
                }
                msglist.add(list.get(i));
                map.put(packageName, msglist);
            }
            Set<Map.Entry<String, List<PushMultiMsgProbuf.PushMsg>>> set = map.entrySet();
            for (Map.Entry<String, List<PushMultiMsgProbuf.PushMsg>> entry : set) {
                Logger.getLogger().debug("send msg iterate key>>" + entry.getKey() + " value:" + entry.getValue());
                List<PushMultiMsgProbuf.PushMsg> value = entry.getValue();
                if (value == null || value.size() <= 0) {
                    continue;
                }
                // Each element becomes an OfflineMsgModel, so the msg extra holds a JSON array of
                // data, level, type, overwrite flag and id. Unlike online delivery, no msg_id
                // extra is added, no test-type filter applies, and msgType is passed through
                // unchanged.
                String msginfo = JSON.toJSONString(toOfflineModels(value));
                // Every message in a group shares its package, so the first one's name equals the
                // map key.
                String packageName = value.get(0).getPackageName();
                Intent intent = new Intent();
                intent.setAction("com.letv.android.push.RECEIVE_MESSAGE");
                Logger.getLogger().info(
                        "packageName>>" + packageName + ">>msg>>" + msginfo);
                intent.addCategory(packageName);
                intent.putExtra("msg_type", msgType);
                intent.putExtra("msg", msginfo);
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ctx.sendBroadcast(intent);
                Logger.getLogger().info("offline msg sendbroadcast");
            }
        }

    }

    public static void dispatchPushMsg(PushMsgProbuf.PushMessage message, Context ctx, String msgType) {
        sendToApp(message, ctx, msgType);
    }

    public static void dispatchMultiMsg(PushMultiMsgProbuf.PushMultiMsg message, Context ctx, String msgType) {
        sendOfflineToApp(message, ctx, msgType);
    }

    // 判断应用程序是否已经安装于手机模拟器
    public static boolean isAppInstalled(String packagename, Context ctx) {
        if (packagename == null || "".equals(packagename)) {
            return false;
        }
        boolean hasInstalled = false;
        PackageManager pkgmanager;
        try {
            pkgmanager = ctx.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for an unknown package. With
            // GET_UNINSTALLED_PACKAGES it also finds packages that were removed but kept their
            // data. Null or empty names return false without a lookup.
            pkgmanager.getApplicationInfo(packagename,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasInstalled = false;
        }
        return hasInstalled;
    }

    public static boolean saveToFile(Context context, String msg, String fileid) {
        boolean ret = false;
        try {
            // MODE_PRIVATE replaces any existing file of that name in the app's internal storage.
            // The text is written in the platform default charset, and any exception makes the
            // method return false.
            FileOutputStream fos = context.openFileOutput(fileid,
                    Context.MODE_PRIVATE);
            fos.write(msg.getBytes());
            fos.flush();
            fos.close();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void saveAppList(Context context, List<String> applist,
            String fileid) {
        StringWriter writer = new StringWriter();
        // 使用pull解析器生成xml文件
        XmlSerializer serializer;
        try {
            // Produces an applist element with one app element per name after a utf-8, standalone
            // declaration; for example, ["a", "b"] gives
            // <applist><app>a</app><app>b</app></applist>. Text written before an exception is
            // still passed to saveToFile.
            serializer = XmlPullParserFactory.newInstance().newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "applist");
            for (String name : applist) {
                serializer.startTag(null, "app");
                serializer.text(name);
                serializer.endTag(null, "app");
            }
            serializer.endTag(null, "applist");
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveToFile(context, writer.toString(), fileid);
    }

    public static List<String> loadAppList(Context context, String fileid) {
        List<String> list = new ArrayList<String>();
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileid);
            parser.setInput(fis, "utf-8"); // 设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            // Collects the text of each app element, matched case-insensitively, in document
            // order. A missing file or a parse error is caught, so the result is never null: it
            // holds the names read before the failure, possibly none.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG: // 标签开始
                    if (parser.getName().equalsIgnoreCase("app")) { // 获取标签名称
                        String packagename = parser.nextText();
                        list.add(packagename);
                        }
                    break;
                default:
                    break;
                }
                eventType = parser.next(); // 通过函数next()直接获得当前的事件类型
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 转化成offlinemodels
     */
    private static List<OfflineMsgModel> toOfflineModels(List<PushMultiMsgProbuf.PushMsg> list) {

        // Returns null for a null or empty list, though sendOfflineToApp only calls it with a
        // non-empty group. Null elements are skipped, and data is set only when present.
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<OfflineMsgModel> ret = new ArrayList<OfflineMsgModel>();
        for (int i = 0; i < list.size(); i++) {
            PushMultiMsgProbuf.PushMsg pushmsg = list.get(i);
            if (pushmsg == null) {
                continue;
            }
            OfflineMsgModel model = new OfflineMsgModel();
            if (pushmsg.getData() != null) {
                model.setData(pushmsg.getData().toStringUtf8());
            }
            model.setMsgLevel(pushmsg.getMsgLevel());
            model.setMsgType(pushmsg.getMsgType());
            model.setOverWrite(pushmsg.getOverWrite());
            model.setMsgId(pushmsg.getMsgId());
            ret.add(model);
        }
        return ret;
    }

}
