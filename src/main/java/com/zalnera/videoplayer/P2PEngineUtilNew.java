package com.zalnera.videoplayer;

import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.videoplayer.bean.PlayInfo;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.ParseUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class P2PEngineUtilNew {

    /**
     * P2P类型 0为p2p; 1为cdn p2p；2为cdn
     */
    public static final String P2PType = "bwtype=";
    public static final String P2PType_P2P = "0";
    public static final String P2PType_CDNP2P = "1";
    public static final String P2PType_CDN = "2";

    // 旧版本
    @Deprecated
    public static final String TYPE_ZALNERA = "zalnera";
    @Deprecated
    public static final String TYPE_PPVOD = "ppvod";
    @Deprecated
    public static final String TYPE_ZALNERA2 = "zalnera2";

    // 新版本
    public static final String TYPE_ZALNERA3 = "zalnera3";
    public static final String TYPE_PPVOD2 = "ppvod2";

    // 联通
    public static final String TYPE_UNICOM = "ppliveunicom";

    @Deprecated
    public static String addPlaylinkParam(String playlink, String p2pType, String subType) {
        // The '?' is always added, then the optional type. For example, "abc" with "1" and "x"
        // gives "abc?bwtype=1&type=x", and an empty or null subType gives "abc?bwtype=1".
        playlink += '?' + P2PType + p2pType;
        if (!TextUtils.isEmpty(subType)) {
            playlink += "&type=" + subType;
        }
        return playlink;
    }

    public static final String getPPVOD2Url(String playlink) {
        // The playlink goes after the scheme and three slashes without encoding, unlike the http
        // builders.
        return String.format("ppvod2:///%s", playlink);
    }

    public static final String getHttpMp4PPVOD2Url(String playlink) {
        String httpUrl = null;
        try {
            // The port is looked up again on every call. Encoding comes before formatting so that
            // '&' and '=' inside the playlink stay inside the playlink value.
            int httpPort = MediaSDK.getPort("http");
            playlink = URLEncoder.encode(playlink, "utf-8");
            httpUrl = String.format("http://127.0.0.1:%s/record.mp4?type=ppvod2&playlink=%s", httpPort, playlink);
        } catch (Throwable t) {
            LogUtils.error(t.toString());
        }
        return httpUrl;
    }

    public static final String getHttpM3u8PPVOD2Url(String playlink) {
        String httpUrl = null;
        try {
            int httpPort = MediaSDK.getPort("http");
            playlink = URLEncoder.encode(playlink, "utf-8");
            // Same as the mp4 variant, but asks for an m3u8 record and passes 5 as
            // mux.M3U8.segment_duration.
            httpUrl =
                    String.format(
                            "http://127.0.0.1:%s/record.m3u8?type=ppvod2&playlink=%s&mux.M3U8.segment_duration=5",
                            httpPort, playlink);
        } catch (Throwable t) {
            LogUtils.error(t.toString());
        }
        return httpUrl;
    }

    public static final String getHttpM3u8PPVOD2UrlwithChunked(String playlink) {
        String httpUrl = null;
        try {
            int httpPort = MediaSDK.getPort("http");
            playlink = URLEncoder.encode(playlink, "utf-8");
            // Same URL as getHttpM3u8PPVOD2Url with chunked=true added.
            httpUrl =
                    String.format(
                            "http://127.0.0.1:%s/record.m3u8?type=ppvod2&playlink=%s&mux.M3U8.segment_duration=5&chunked=true",
                            httpPort, playlink);
        } catch (Throwable t) {
            LogUtils.error(t.toString());
        }
        return httpUrl;
    }

    public static final String getMediaInfoPPVOD2(String playlink) {
        String xmlString = null;
        try {
            int httpPort = MediaSDK.getPort("http");
            playlink = URLEncoder.encode(playlink, "utf-8");
            String url =
                    String.format("http://127.0.0.1:%s/mediainfo.mp4?type=ppvod2&playlink=%s", httpPort,
                            playlink);
            // Returns the raw response of the mediainfo request. Unlike getPlayInfo, 60000 is
            // passed as a third argument; xmlString stays null if anything throws.
            xmlString = HttpUtils.httpGet(url, null, 60000);
        } catch (Throwable t) {
            LogUtils.error(t.toString());
        }
        return xmlString;
    }

    public static final String getZALNERA3Url(String playlink) {
        return String.format("zalnera3:///%s", playlink);
    }

    public static final String getHttpM3U8ZALNERA3Url(String playlink) {
        String httpUrl = null;
        try {
            int httpPort = MediaSDK.getPort("http");
            playlink = URLEncoder.encode(playlink, "utf-8");
            // Uses the play.m3u8 path with type zalnera3 instead of the record paths used for
            // ppvod2.
            httpUrl =
                    String.format("http://127.0.0.1:%s/play.m3u8?type=zalnera3&playlink=%s", httpPort, playlink);
        } catch (Throwable t) {
            LogUtils.error(t.toString());
        }
        return httpUrl;
    }

    public static String getRtspEsUnicomUrl(String playlink) {
        return buildRtspUrl(playlink, TYPE_UNICOM);
    }

    public static String getRtspEsZALNERA3Url(String playlink) {
        return buildRtspUrl(playlink, TYPE_ZALNERA3);
    }

    public static String getRtspEsPPVOD2Url(String playlink) {
        return buildRtspUrl(playlink, TYPE_PPVOD2);
    }

    private static String buildRtspUrl(String playlink, String plType) {
        String httpUrl = null;
        // The timestamp is appended before encoding, so it ends up inside the playlink value and
        // makes each call's URL differ. For example, "abc" becomes "abc&t=<millis>" and then
        // encodes to "abc%26t%3D<millis>".
        playlink += "&t=" + System.currentTimeMillis();
        try {
            // Uses the rtsp port, not the http one, even though the result is stored in httpUrl.
            int httpPort = MediaSDK.getPort("rtsp");
            playlink = URLEncoder.encode(playlink, "utf-8");
            httpUrl =
                    String.format("rtsp://127.0.0.1:%s/play.es?type=%s&playlink=%s", httpPort, plType,
                            playlink);
        } catch (Throwable t) {
            LogUtils.error(t.toString());
        }
        return httpUrl;
    }

    public static final PlayInfo getPlayInfo() {
        // The port lookup and the request sit outside the try, so anything they throw reaches the
        // caller.
        int httpPort = MediaSDK.getPort("http");
        String url = String.format("http://127.0.0.1:%s/playinfo.mp4", httpPort);

        String xmlString = HttpUtils.httpGet(url, null);
        // A null or empty response yields null without parsing.
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }

        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // 不解析外部实体
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            ByteArrayInputStream input = new ByteArrayInputStream(xmlString.getBytes("utf-8"));
            Document doc = builder.parse(input);
            Element root = doc.getDocumentElement();
            // getElementsByTagName searches all descendants, and only the first download element
            // is read.
            NodeList nodeList = root.getElementsByTagName("download");
            PlayInfo playInfo = new PlayInfo();
            if (nodeList != null && nodeList.getLength() > 0) {
                Element element = (Element) nodeList.item(0);
                playInfo.download = new PlayInfo.Download();
                NodeList childNodeList = element.getElementsByTagName("speed");
                if (childNodeList != null && childNodeList.getLength() > 0) {
                    // Each field is parsed from the first child node's text. A tag with no child
                    // makes getFirstChild return null, and the resulting NullPointerException is
                    // caught below, so the method returns null.
                    playInfo.download.speed =
                            ParseUtil.parseInt(childNodeList.item(0).getFirstChild().getNodeValue());
                }
                childNodeList = element.getElementsByTagName("area");
                if (childNodeList != null && childNodeList.getLength() > 0) {
                    playInfo.download.area =
                            ParseUtil.parseInt(childNodeList.item(0).getFirstChild().getNodeValue());
                }
                childNodeList = element.getElementsByTagName("percent");
                if (childNodeList != null && childNodeList.getLength() > 0) {
                    playInfo.download.percent =
                            ParseUtil.parseInt(childNodeList.item(0).getFirstChild().getNodeValue());
                }
                childNodeList = element.getElementsByTagName("headpercent");
                if (childNodeList != null && childNodeList.getLength() > 0) {
                    playInfo.download.headpercent =
                            ParseUtil.parseInt(childNodeList.item(0).getFirstChild().getNodeValue());
                }
                // Any of speed, area, percent or headpercent that is absent is left unset, and the
                // result is still returned.
                return playInfo;
            } else {
                // A parsed document with no download element also gives null, the same as a failed
                // request.
                return null;
            }
        } catch (Exception e) {
            // Parse and encoding failures are logged with the stack trace and fall through to
            // return null.
            LogUtils.error(e.toString(), e);
        }
        return null;
    }

    public static void closeM3U8Connection(long period) {
        // Each call starts a new thread with the given period and returns without waiting for it.
        new CloseM3U8Thread(period).start();
    }

}
