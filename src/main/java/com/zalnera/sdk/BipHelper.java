package com.zalnera.sdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

public class BipHelper {

	public static String s_appplt = "aph";
	public static String s_platform = "android3";
	public static String s_tunnel = "";
	public static String s_terminalCategory = "19";

	public static String s_auth = "YOUR_AUTH_KEY";
    public static String s_appver;
    public static String s_appid;
    public static String s_k_ver;
    public static String s_osv;
    public static String s_deviceType;

    public static String s_cid;
	public static String s_sid;
	public static String s_vt;

	public static String s_viewfrom = "-3";

    public static String s_cdn_url = "";

    public static String s_siteid = "";
    public static String s_virtualid = "";

    public static String s_v_videoType = "";
    public static String s_v_url = "";
    public static String s_limitDuration = "";    
    public static String s_curp2pnetmode = "1";

    public static boolean s_autoSkip = false;
    public static PlayType s_playType = PlayType.VOD;

    /**
     * Both URIs are rebuilt on every helper call and grow by appending "&name=value" pairs to the
     * parsed input.
     */
    public static String s_config_uri;
    public static String s_player_uri;

    /**
     * Zero means no stream handle is held, and closeStreamSDK resets the field to zero.
     */
    public static long mHandle = 0;
    
    public static String s_userAgent = "";
    public static String s_imei = "";
    
    public static String s_userMode = "";
    public static String s_playinfo = "";    

    public static int s_sdkType = 0;
    public static String s_friendlyName = "DLNATest";
    public static String s_dmrCaps = "ANDROIDTV,NETWORK,PPVOD,ZALNERA";

    public static String s_playProtocol;

    public static String s_diskPath;
    public static String s_diskLimit;

    public static String s_uploadType;
    public static String s_p2pSavedataMode;

    public static String s_version = "2";
    public static String s_gslbversion = "2";
    
    public static String s_ppType = "";

    public static String s_mac;

    public static String s_userName = "";
    public static String s_userKind = "";
    public static String s_playMode = "1";
    
    public static String s_source = "";
    public static String s_cataId = "";
    public static String s_cdncataIds = "";
    
    public static int s_issupportvirtual = 0;
    
    public static String s_m3u8Softfts = "3|2|1|0";
    
    public static String s_userType = "";
    public static String s_isaudio = "0";
    
    public static String s_ppi = "";
    public static String s_vvid = "";
    
    public static String s_beginTime = "";
    public static String s_endTime = "";
    public static String s_seekTime = "";
    
	/**
	 * The value -1 marks no format chosen, and in that case getPlayerHelper adds no "ft"
	 * parameter.
	 */
	public static Integer s_ft = -1;
	public static String s_cp = "";
	
	public static String s_userToken = "";
	
	// Removes "name=value" from s_player_uri; returns the value, or null if the parameter is absent.
	private static String removeQueryParameter(Uri uri,String name) {
		boolean found = false;
		for (String paraName : uri.getQueryParameterNames()) {
			if (paraName.equals(name) == true) {
				found = true;
				break;
			}
		}
		String value = null;
		if (found == true) {
			value = uri.getQueryParameter(name);
			if (value == null) {
				value = "";
			}
			int begin = s_player_uri.indexOf(name+"=");
			String uri1 = s_player_uri.substring(0,begin);
			int end = s_player_uri.indexOf('&', begin);
			String uri2 = "";
			if (end >= 0) {
				uri2 = s_player_uri.substring(end + 1);
			} else if (uri1.endsWith("&")) {
				uri1 = uri1.substring(0, uri1.length() - 1);
			}
			s_player_uri = uri1 + uri2;
		}
		
		return value;
	}
	
	public static void closeStreamSDK() {
		// The field is cleared before the close is started, so a second call finds zero and does
		// not hand the same handle to another closer thread.
		long handle = mHandle;
		mHandle = 0;
		if (handle > 0) 
			(new Thread(new StreamHandleCloser(handle))).start();
	}

	/**
	 * This only has an effect when a non-empty "encodeurl" is present; it then sets s_viewfrom to
	 * "26", which stops getPlayerHelper from taking a "viewfrom" parameter later.
	 */
	public static void decode(Uri uri) {
        String encodeurl = uri.getQueryParameter("encodeurl");
        if(encodeurl != null && !encodeurl.isEmpty()) {
        	s_viewfrom = "26";
        	PPStreamingSDK.DecodeInfo dInfo = new PPStreamingSDK.DecodeInfo();
            PPStreamingSDK.decode(encodeurl, dInfo);
            String[] params = null;
            if (dInfo.dst != null) {
            	params = dInfo.dst.split("&");
            	Log.e("pptv_sdk", "decode: dst=" + dInfo.dst);
            }

            if (params != null) {
            	for (int k = 0; k < params.length; ++k) {
                    String one = params[k];
                    // Only pairs that split into exactly two parts are used. "a=5" sets s_cid, but
                    // "a=" (split drops the trailing empty string) and values that contain '=' are
                    // skipped.
                    String[] oneArray = one.split("=");
                    if (oneArray.length == 2) {
                    	String key = oneArray[0];
                    	String value = oneArray[1];
                    	if (key.equalsIgnoreCase("a")) {
                            s_cid = value;
                        } else if (key.equalsIgnoreCase("vt")) {
                            s_vt = value;
                        } else if (key.equalsIgnoreCase("f")) {
                            s_ft = ParseUtil.parseInt(value);
                        }
                    }
                }
            }
        }
	}	
	
	public static void getConfigHelper(Context con, String bizData) {
		// These user fields are cleared here and only here; getPlayerHelper fills them only while
		// they are empty.
		s_userAgent = "";		
		
		s_userMode = "";
		s_userName = "";
		s_userKind = "";
		s_userType = "";
		s_userToken = "";
	    
		s_config_uri = "pptv://config/?" + bizData;
        Uri uri = Uri.parse(s_config_uri);
        
        String tunnel = uri.getQueryParameter("tunnel");
        // The tunnel must be read before s_appid is built below, because s_appid is "sdk."
        // followed by the tunnel.
        if (!TextUtils.isEmpty(tunnel)) {
            s_tunnel = tunnel;
        } else {
        	s_tunnel = "";
        	Log.e("pptv_sdk","tunnel is null");
        }
        
        String sdktype = uri.getQueryParameter("sdktype");
        if (!TextUtils.isEmpty(sdktype)) {
        	s_sdkType = ParseUtil.parseInt(sdktype);
        } 
        
        String friendlyName = uri.getQueryParameter("friendlyName");
        if (!TextUtils.isEmpty(friendlyName)) {
        	s_friendlyName = friendlyName;
        }
        
        String dmrCaps = uri.getQueryParameter("dmrCaps");
        if (!TextUtils.isEmpty(dmrCaps)) {
        	s_dmrCaps = dmrCaps;
        }
        
        String appplt = uri.getQueryParameter("appplt");
        if (!TextUtils.isEmpty(appplt)) {
            s_appplt = appplt;
        } else {
            // Each default that is not in the input is appended, so the config URI always carries
            // appplt, platform, version, issupportvirtual and imei.
            s_config_uri = String.format("%s&%s=%s", s_config_uri, "appplt", s_appplt);
        }

        String platform = uri.getQueryParameter("platform");
        if (!TextUtils.isEmpty(platform)) {
            s_platform = platform;
        } else {
            s_config_uri = String.format("%s&%s=%s", s_config_uri, "platform", s_platform);
        }
        
        String terminalCategory = uri.getQueryParameter("terminalCategory");
        // This check comes after appplt and platform are read so that input overrides are seen. If
        // neither is "atv", the field keeps its value from earlier calls, which starts as "19".
        if (!TextUtils.isEmpty(terminalCategory)) {
            s_terminalCategory = terminalCategory;
        } else if (s_appplt.equalsIgnoreCase("atv") || s_platform.equalsIgnoreCase("atv")) {
        	s_terminalCategory = "21";
        }
        
        String version = uri.getQueryParameter("version");
        if (!TextUtils.isEmpty(version)) {
        	s_version  = version;
        } else {
        	s_config_uri = String.format("%s&%s=%s", s_config_uri, "version", s_version);
        }
        
        String issupportvirtual = uri.getQueryParameter("issupportvirtual");
        if(!TextUtils.isEmpty(issupportvirtual)) {
        	s_issupportvirtual = ParseUtil.parseInt(issupportvirtual);
        }else{
        	s_config_uri = String.format("%s&%s=%d", s_config_uri, "issupportvirtual", s_issupportvirtual);
        }
        
        String imei = uri.getQueryParameter("imei");
        if (!TextUtils.isEmpty(imei)) {
        	s_imei = imei;
        } else {
        	// When the input has no imei, the value from UtilMethod.getUUID is used and also
        	// appended to the URI.
        	s_imei = UtilMethod.getUUID(con);
        	s_config_uri = String.format("%s&%s=%s", s_config_uri, "imei", s_imei);
        }
        
        s_diskLimit = uri.getQueryParameter("diskLimit");

        String diskPath = uri.getQueryParameter("diskPath");
        if (!TextUtils.isEmpty(diskPath)) {
        	try {
				// The path is URL-decoded once; if the charset is rejected, s_diskPath keeps its
				// earlier value.
				s_diskPath = URLDecoder.decode(diskPath, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
        
        s_uploadType =  uri.getQueryParameter("uploadType");
        s_p2pSavedataMode = uri.getQueryParameter("p2pSavedataMode");
        
        
        s_appver = "1.0.20170103.0";
        s_appid = "sdk."+s_tunnel;
        s_k_ver = UtilMethod.getPPBoxVersion(con);
        s_osv = android.os.Build.VERSION.RELEASE;
        s_deviceType = android.os.Build.MODEL;
        s_mac = NetworkUtils.getMacAddress(con);
        // Device details are always appended, even if the input already contained parameters with
        // the same names.
        s_config_uri = String.format("%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
                s_config_uri, 
                "appver",s_appver,
                "appid",s_appid,
                "k_ver",s_k_ver,
                "osv",s_osv,
                "deviceType",s_deviceType,
                "mac",s_mac);   
        
	}
	
	public static void getPlayerHelper(Context con, String bizData) throws  Exception {
		s_playProtocol = "";
		
		s_cid = "";
		s_sid = "";
		s_vt = "";
		s_playinfo = "";
		s_ppType = "";
		s_playMode = "1";
		s_source = "";
		s_cataId = "";
		s_cdncataIds = "";
		
		
		s_limitDuration = "";
		s_curp2pnetmode = "1";
		s_m3u8Softfts = "3|2|1|0";
		
		s_isaudio = "0";
		s_ppi = "";
		s_vvid = "";
		s_beginTime = "";
		s_endTime = "";
		s_seekTime = "";
		
		s_ft = -1;
		s_cp = "";
		
		s_siteid = "";
		s_virtualid = "";

		s_v_videoType = "";
		s_v_url = "";
		s_cdn_url = "";
		
		s_autoSkip = false;
        s_playType = PlayType.VOD;
		
        s_viewfrom = "-3";
        
		s_player_uri = "pptv://player/?" + bizData;
		Uri uri = Uri.parse(s_player_uri);

		// decode may set s_cid, s_vt, s_ft and s_viewfrom after the reset above, so the steps
		// below see those values.
		decode(uri);
		
		s_cdn_url = uri.getQueryParameter("cdnurl");
        // When a CDN URL is given, the method returns early, and s_player_uri gets none of the
        // parameters appended below.
        if(!TextUtils.isEmpty(s_cdn_url)){
        	return;
        }
        
		String cp = uri.getQueryParameter("cp");
		if (!TextUtils.isEmpty(cp)) {
	        s_cp = cp;
	        // Cloud-play modes only check that the parameters exist: cp "2" needs token and
	        // playStr, and cp "3" needs playStr. A missing one throws RuntimeException.
	        if (cp.equals("2")) {
	        	String token = uri.getQueryParameter("token");
	        	if (TextUtils.isEmpty(token)) {
	        		throw new RuntimeException("token is null");
	        	}
	        	String userPlayStr = uri.getQueryParameter("playStr");
	        	if (TextUtils.isEmpty(userPlayStr)) {
	        		throw new RuntimeException("playStr is null");
	        	}
	        } else if (cp.equals("3")) {
	        	String userPlayStr = uri.getQueryParameter("playStr");
	        	if (TextUtils.isEmpty(userPlayStr)) {
	        		throw new RuntimeException("playStr is null");
	        	}
	        }
		}
		
		// For an empty cp or cp "1", any token is moved to the end of the URI. A token already
		// held in s_userToken wins over the one in the input.
		if (TextUtils.isEmpty(s_cp) || s_cp.equals("1")) {
	        String token = removeQueryParameter(uri, "token");
	        if (token != null) {
	        	uri = Uri.parse(s_player_uri);
	        	if (TextUtils.isEmpty(s_userToken)) {
	        		s_userToken = token;
	        	}
	        }
			if (!TextUtils.isEmpty(s_userToken)) {
				s_player_uri = String.format("%s&%s=%s", s_player_uri, "token", s_userToken);
			}			
		}
		
        //add playProtocol
        String playProtocol = uri.getQueryParameter("playProtocol");
        if (TextUtils.isEmpty(playProtocol)) {
        	playProtocol = "m3u8|mp4";
        	s_player_uri = String.format("%s&%s=%s", s_player_uri, "playProtocol", playProtocol);
        }
        int port;
        // The port is taken from MediaSDK for "rtsp" if the protocol string mentions it, and for
        // "http" otherwise. The default "m3u8|mp4" therefore uses the http port.
        if (playProtocol.contains("rtsp")) {
        	port = MediaSDK.getPort("rtsp");
        } else {
        	port = MediaSDK.getPort("http");
        }
        s_player_uri = String.format("%s&%s=%d", s_player_uri, "port", port);

        //playType is vod or live,默认vt开头3为点播，其他为直播;
        String playType = uri.getQueryParameter("playType");
        if (TextUtils.isEmpty(playType)) {
	        // An empty vt from decode means VOD. substring(0,1) is reached only when vt is
	        // non-empty.
	        if (TextUtils.isEmpty(s_vt)) {
	            s_playType = PlayType.VOD;
	        } else {
	        	if (s_vt.substring(0,1).equals("3")) {
	                s_playType = PlayType.VOD;
	        	} else {
	        		s_playType = PlayType.LIVE;
	        	}
	        }
        } else {
        	 // A playType that matches neither enum value leaves s_playType at the VOD set by the
        	 // reset.
        	 if (ParseUtil.parseInt(playType) == PlayType.VOD.getValue()) {
                 s_playType = PlayType.VOD;
        	 } else if (ParseUtil.parseInt(playType) == PlayType.LIVE.getValue()) {
        		 s_playType = PlayType.LIVE;
        	 }
        }
	        
		String userMode = uri.getQueryParameter("usermode");
        if (!TextUtils.isEmpty(userMode)) {
        	s_userMode = userMode;
        } else {
        	s_userMode = "-1";
        }
        
        // username, userkind and userType follow the token pattern: the parameter is removed, the
        // URI is parsed again, and a stored non-empty value is re-appended.
        String userName = removeQueryParameter(uri, "username");
        if (userName != null) {
        	uri = Uri.parse(s_player_uri);
        	if (TextUtils.isEmpty(s_userName)) {
        		s_userName = userName;
        	}
        }
		if (!TextUtils.isEmpty(s_userName)) {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "username", s_userName);
		}
		
        String userkind = removeQueryParameter(uri, "userkind");
        if (userkind != null) {
        	uri = Uri.parse(s_player_uri);
        	if (TextUtils.isEmpty(s_userKind)) {
        		s_userKind = userkind;
        	}
        }
		if (!TextUtils.isEmpty(s_userKind)) {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "userkind", s_userKind);
		}
		
		String userType = removeQueryParameter(uri, "userType");
		if (userType != null) {
        	uri = Uri.parse(s_player_uri);
        	if (TextUtils.isEmpty(s_userType)) {
        		s_userType = userType;
        	}
        }
		if (!TextUtils.isEmpty(s_userType)) {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "userType", s_userType);
		}
		
		String isUnicomChannel = uri.getQueryParameter("isUnicomChannel");
		if (TextUtils.isEmpty(isUnicomChannel)) {
			isUnicomChannel = "0";
		}
		
        // The "type" parameter is "ppliveunicom" for the channel flag 1, and otherwise "ppvod2" or
        // "zalnera3" depending on the play type resolved above.
        if (ParseUtil.parseInt(isUnicomChannel) == 1) {
        	 s_player_uri = String.format("%s&%s=%s", s_player_uri, "type", "ppliveunicom");
        } else {
        	 s_player_uri = String.format("%s&%s=%s", s_player_uri, "type",s_playType==PlayType.VOD?"ppvod2":"zalnera3");
        }
		
		if (NetworkUtils.isWifiNetwork(con)) {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "accessType", "wifi");
		} else {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "accessType", "3g");
		}
		
		// This flag defaults to "1". The URI is parsed again only when a non-empty value was
		// removed, and the value is then re-appended at the end.
		String isstartedp2psdk = removeQueryParameter(uri, "isstartedp2psdk");
		if (TextUtils.isEmpty(isstartedp2psdk)) {
			isstartedp2psdk = "1";
		} else {
			uri = Uri.parse(s_player_uri);
		}
		s_player_uri = String.format("%s&%s=%s", s_player_uri, "isstartedp2psdk", isstartedp2psdk);
        
        String playMode = uri.getQueryParameter("playMode");
        if (TextUtils.isEmpty(playMode)) {
        	playMode = "1";
        }
        s_playMode = playMode;
        
        s_sid = uri.getQueryParameter("sid");

        // vid is only a fallback for when decode supplied no "a" value.
        if (TextUtils.isEmpty(s_cid)) {
            s_cid = uri.getQueryParameter("vid");
        }
        
        // Example: with cp "2", the type is "phone.android.cloudplay". With no cp and userType
        // "1", it is "phone.android.vip".
        if ( ("2").equalsIgnoreCase(s_cp) || ("3").equalsIgnoreCase(s_cp)) {
        	s_ppType = "phone.android.cloudplay";
        } else {
        	s_ppType = "phone.android";
        	if (s_userType != null && s_userType.equals("1")) {
        		s_ppType += ".vip";
        	}
        }
        s_player_uri = String.format("%s&%s=%s", s_player_uri, "ppType",s_ppType);
        
        s_source = uri.getQueryParameter("source");
        s_cataId = uri.getQueryParameter("cataId");
        s_cdncataIds = uri.getQueryParameter("cdncataIds");
        // An "ft" query value overrides one from decode. For example, decoded f=2 with ft=5 gives
        // s_ft 5, which is then appended as "ft=5".
        String ft = removeQueryParameter(uri, "ft");
        if (!TextUtils.isEmpty(ft)) {
        	uri = Uri.parse(s_player_uri);
        	s_ft = ParseUtil.parseInt(ft);
        }
        if(s_ft.intValue() != -1) {
        	s_player_uri = String.format("%s&%s=%d", s_player_uri, "ft", s_ft);
        }
        
        // These two fields become null when their parameters are absent, replacing the reset
        // defaults.
        s_limitDuration = uri.getQueryParameter("limitDuration");
        s_curp2pnetmode = uri.getQueryParameter("curp2pnetmode");
        s_m3u8Softfts = uri.getQueryParameter("m3u8Softfts");
        // The format list gets the same default as the reset and is appended to the URI only when
        // it is missing.
        if(TextUtils.isEmpty(s_m3u8Softfts)) {
        	s_m3u8Softfts = "3|2|1|0";
        	s_player_uri = String.format("%s&%s=%s", s_player_uri, "m3u8Softfts", s_m3u8Softfts);
        }
        
        s_isaudio = uri.getQueryParameter("isaudio");
        if(TextUtils.isEmpty(s_isaudio)) {
        	s_isaudio = "0";
        }
        
        s_ppi = uri.getQueryParameter("ppi");
        // A new UUID is made on every call, so each playback request carries its own vvid.
        String vvid = UUID.randomUUID().toString();
        if(!TextUtils.isEmpty(vvid)) {
        	s_vvid = vvid;
        	s_player_uri = String.format("%s&%s=%s", s_player_uri, "vvid", s_vvid);
        }
        
        s_beginTime = uri.getQueryParameter("beginTime");
        s_endTime = uri.getQueryParameter("endTime");
        s_seekTime = uri.getQueryParameter("seekTime");
        
		// The value "-3" means decode did not set a source, so only then is a non-empty "viewfrom"
		// parameter taken.
		if (s_viewfrom.equalsIgnoreCase("-3")) {
	        String viewfrom = uri.getQueryParameter("viewfrom");
	        if (viewfrom != null && !viewfrom.isEmpty()) {
	        	s_viewfrom = viewfrom;
	        }
		}
	}
	
}
