/*
 * Fetches a VAST XML answer over HTTP, parses it with DOM and turns each Ad element into a
 * VastAdInfo. load downloads and parses, readAd chooses InLine or Wrapper, readParts reads
 * impressions, creatives and extensions, and readLinear reads one linear creative. Backup ads
 * inside extensions go back through readAd. A wrapper's tag url is fetched through load once more,
 * and loadingWrapperAd stops nesting after that one level. Errors are logged, and whatever ads
 * were read before the error are returned.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.net.Uri;

import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Asks the ad server (setHost; this machine until the app sets one) for the VAST answer of an
 * ad position and reads its ads. A Wrapper's ad is fetched from its VASTAdTagURI.
 */
public class AdService {

    /**
     * Static and shared by every instance; setHost changes it for all later requests.
     */
    private static String host = "http://127.0.0.1";

    private final BaseBipLog bipLog;

    /**
     * True while a wrapper's tag url is loading. A wrapper met during that load is kept without
     * following its own tag.
     */
    private boolean loadingWrapperAd;

    private AdService(BaseBipLog bipLog) {
        this.bipLog = bipLog;
    }

    /**
     * Every call makes a new instance, so the wrapper flag is never shared between services.
     */
    public static AdService get(Context context, BaseBipLog bipLog) {
        return new AdService(bipLog);
    }

    public static void setHost(String adServerHost) {
        host = adServerHost;
    }

    /** The ads in their order; empty when the server has none or can't be reached. */
    public ArrayList<VastAdInfo> getVastAdInfos(String adId, AdParam adParam) {
        String url = Uri.parse(host).buildUpon().appendEncodedPath("vast").appendQueryParameter("adid", adId)
                .appendQueryParameter("vvid", adParam.getVvid()).build().toString();
        ArrayList<VastAdInfo> ads = load(url);
        // Only an AdErrorLog records the failure; other log kinds are left untouched. Code 1
        // covers both a failed request and an answer without usable ads.
        if (ads.isEmpty() && bipLog instanceof AdErrorLog) {
            ((AdErrorLog) bipLog).setError(1, "no ad from " + url);
        }
        return ads;
    }

    private ArrayList<VastAdInfo> load(String url) {
        ArrayList<VastAdInfo> ads = new ArrayList<>();
        String xml = HttpUtils.httpGet(url, null);
        // With no body nothing is parsed, and the empty list goes back.
        if (xml == null) {
            return ads;
        }
        try {
            // The text is turned back into UTF-8 bytes for the parser. A new factory and builder
            // are made on every call.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            // Only direct Ad children of the root are read, in document order, which becomes the
            // order of the list.
            for (Element ad : children(doc.getDocumentElement(), "Ad")) {
                VastAdInfo info = readAd(ad);
                // An Ad with neither InLine nor Wrapper gives null and is dropped.
                if (info != null) {
                    ads.add(info);
                }
            }
        } catch (Exception e) {
            LogUtils.error("VAST " + url + ": " + e);
        }
        return ads;
    }

    private VastAdInfo readAd(Element ad) {
        String id = ad.getAttribute("id");
        // InLine takes precedence when an Ad has both. Wrapper is only looked for when InLine is
        // missing.
        Element inLine = child(ad, "InLine");
        if (inLine != null) {
            VastAdInfo.InLine content = new VastAdInfo.InLine();
            readParts(inLine, content);
            return new VastAdInfo(id, content);
        }
        Element wrapperElement = child(ad, "Wrapper");
        if (wrapperElement == null) {
            return null;
        }
        VastAdInfo.Wrapper wrapper = new VastAdInfo.Wrapper();
        readParts(wrapperElement, wrapper);
        // A missing VASTAdTagURI gives null, which skips the follow-up load below.
        wrapper.setAdTagUri(text(child(wrapperElement, "VASTAdTagURI")));
        VastAdInfo info = new VastAdInfo(id, wrapper);
        // Inside a wrapper load the flag is already set, so a nested wrapper is returned without a
        // third ad.
        if (wrapper.getAdTagUri() != null && !loadingWrapperAd) {
            List<VastAdInfo> third;
            // The flag is set before the load and cleared in finally, so an exception cannot leave
            // it set and block later wrappers.
            loadingWrapperAd = true;
            try {
                third = load(wrapper.getAdTagUri());
            } finally {
                loadingWrapperAd = false;
            }
            // Only the first ad of the tag answer is used, and only when it is InLine. An empty
            // answer or a wrapper answer leaves thirdAdInfo null.
            if (!third.isEmpty() && third.get(0).getInLine() != null) {
                info.setThirdAdInfo(third.get(0));
            }
        }
        return info;
    }

    /**
     * Wrapper extends InLine, so this one method fills both kinds.
     */
    private void readParts(Element e, VastAdInfo.InLine into) {
        for (Element impression : children(e, "Impression")) {
            into.getImpressions().add(text(impression));
        }
        // child gives null for a missing Creatives and children of null is empty, so missing
        // containers simply add nothing.
        for (Element creative : children(child(e, "Creatives"), "Creative")) {
            VastAdInfo.InLine.Creative c = new VastAdInfo.InLine.Creative();
            Element linear = child(creative, "Linear");
            // A Creative without a Linear is still added, with a null linear.
            if (linear != null) {
                c.setLinear(readLinear(linear));
            }
            into.getCreatives().add(c);
        }
        for (Element extension : children(child(e, "Extensions"), "Extension")) {
            VastAdInfo.InLine.Extension x = new VastAdInfo.InLine.Extension();
            // Backup ads are full Ad elements parsed by readAd, so a backup can itself be a
            // wrapper and start a tag load.
            for (Element backup : children(extension, "Ad")) {
                VastAdInfo b = readAd(backup);
                if (b != null) {
                    x.getBackupAdList().add(b);
                }
            }
            into.getExtensions().add(x);
        }
    }

    private static VastAdInfo.InLine.Creative.Linear readLinear(Element e) {
        VastAdInfo.InLine.Creative.Linear linear = new VastAdInfo.InLine.Creative.Linear();
        // Duration stays as raw text, for example 00:00:15, and is null when missing.
        linear.setDuration(text(child(e, "Duration")));
        for (Element media : children(child(e, "MediaFiles"), "MediaFile")) {
            VastAdInfo.InLine.Creative.Linear.MediaFile m = new VastAdInfo.InLine.Creative.Linear.MediaFile();
            m.url = text(media);
            m.type = media.getAttribute("type");
            linear.getMediaFiles().add(m);
        }
        for (Element tracking : children(child(e, "TrackingEvents"), "Tracking")) {
            linear.getTrackingEvents().add(new VastAdInfo.InLine.Creative.Linear.TrackingEvent(
                    tracking.getAttribute("event"), text(tracking)));
        }
        // ClickThrough and ClickTracking share this one VideoClicks element; when it is missing
        // both loops are empty.
        Element clicks = child(e, "VideoClicks");
        for (Element click : children(clicks, "ClickThrough")) {
            linear.getVideoClicks().add(text(click));
        }
        for (Element click : children(clicks, "ClickTracking")) {
            linear.getClickTrackings().add(text(click));
        }
        for (Element ext : children(child(e, "CreativeExtensions"), "CreativeExtension")) {
            VastAdInfo.InLine.Creative.Linear.CreativeExtension x = new VastAdInfo.InLine.Creative.Linear.CreativeExtension();
            x.setSdkMonitor(text(child(ext, "SdkMonitor")));
            // Mute is on only for the exact trimmed text 1; 0, true or a missing element all give
            // false.
            x.setMute("1".equals(text(child(ext, "Mute"))));
            x.setOwner(text(child(ext, "Owner")));
            linear.getCreativeExtensions().add(x);
        }
        return linear;
    }

    /**
     * Returns the first direct child with that name, or null. Deeper descendants are never
     * matched.
     */
    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the direct element children whose name matches exactly, in document order. A null
     * parent gives an empty list, so callers can chain child results without null checks.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent != null) {
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                // The node name includes any prefix, so a prefixed tag such as v:Ad does not match
                // Ad.
                if (n instanceof Element && name.equals(n.getNodeName())) {
                    list.add((Element) n);
                }
            }
        }
        return list;
    }

    private static String text(Element e) {
        // Returns the trimmed text of the element and all its descendants, or null for a missing
        // element.
        return e == null ? null : e.getTextContent().trim();
    }
}
