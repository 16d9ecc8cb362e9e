/*
 * Holds server addresses and request parameter names as string constants for the SDK's network
 * calls. The only logic is picking the dynamic endpoint: getDefaultDynamicUrl feeds
 * DeviceUtils2.isHk into getDynamicUrl, which returns a test address only when PlayerConfig
 * reports the test environment and Config reports a debug build. Every nested interface is a
 * namespace of constants; interface fields are implicitly public, static and final, so callers
 * read them as ApiUrls.Name.field without implementing anything. Several interfaces repeat the
 * same values, and all values are exact, case-sensitive strings.
 */
package com.letv.sdk.endpoints;

import com.letv.sdk.config.Config;
import com.letv.sdk.utils.DeviceUtils2;
import com.letv.sdk.utils.PlayerConfig;

public class ApiUrls {
	/**
	 * Holds the same production address that getDynamicUrl returns outside its test branch.
	 */
	private static final String dynamicUrl = "http://dynamic.user.app.m.videoapp.example/android/dynamic.php";
	private static final String mindexSuffix = ".mindex.html";
	public static String getMindexSuffix() {
		return ApiUrls.mindexSuffix;
	}
	
	public static String getDefaultDynamicUrl() {
		// On an HK device with test mode and debug both on, this gives the HK test address; in any
		// other case it gives the production address.
		return getDynamicUrl(DeviceUtils2.isHk());
	}
	
	// Test servers are used only when both the test API switch and the debug flag are on.
	public static String getDynamicUrl(boolean isHk) {
		if (PlayerConfig.getInstance().isTestEnvironment() && Config.isDebug()) {
			// isHk matters only inside the test branch, so in a release build an HK device gets
			// the same production address as any other device.
			if (isHk) {
				return "http://hk.test2.m.videoapp.example/android/dynamic.php";
			} else {
				return "http://test2.m.videoapp.example/android/dynamic.php";
			}
		}
		// Returned as a literal rather than through dynamicUrl, so editing that field alone does
		// not change what this method returns.
		return "http://dynamic.user.app.m.videoapp.example/android/dynamic.php";
	}
	
	public static final String geoIpUrl = "http://api.videoapp.example/getipgeo";
	
	/**
	 * Interface string fields initialised with literals are compile-time constants that Java
	 * copies into the classes that use them, so changing a value here needs those classes
	 * recompiled too.
	 */
	public interface ChannelParams {
		String channelKey = "channel";
		String playAction = "play";
	}

	/**
	 * The debug flag value begins with an underscore, and the whole string is part of the value.
	 */
	public interface DebugParams {
		String debugFlag = "_debug";
		String numsKey = "nums";
		String numKey = "n";
		String idKey = "id";
	}

	/**
	 * DanmuParams and DanmuSendParams share many values, such as txt, color, font, position, x, y,
	 * key, from, ip, isIdentify, callback, sso_tk and amount. Each interface keeps its own copy,
	 * so editing one does not change the other.
	 */
	public interface DanmuParams {
		String roomIdKey = "roomId";
		String clientIpKey = "clientIp";
		String messageKey = "message";
		String colorKey = "color";
		String fontKey = "font";
		String positionKey = "position";
		String fromKey = "from";
		String forHostKey = "forhost";
		String ssoTokenKey = "sso_tk";
		String callbackKey = "callback";
		String typeKey = "type";
		String realNameKey = "realname";
		String xKey = "x";
		String yKey = "y";
		String vtKey = "vtkey";
		String textKey = "txt";
		/**
		 * The field name differs from its value: signKey holds "key".
		 */
		String signKey = "key";
		String ipKey = "ip";
		String identifyFlag = "isIdentify";
		String amountKey = "amount";
	}

	/**
	 * Carries the video, pid, cid and start keys on top of the values shared with DanmuParams.
	 */
	public interface DanmuSendParams {
		String vidKey = "vid";
		String pidKey = "pid";
		String cidKey = "cid";
		String startKey = "start";
		String textKey = "txt";
		String colorKey = "color";
		String fontKey = "font";
		String typeKey = "type";
		String positionKey = "position";
		String xKey = "x";
		String yKey = "y";
		String signKey = "key";
		String fromKey = "from";
		String ipKey = "ip";
		String identifyFlag = "isIdentify";
		String callbackKey = "callback";
		String ssoTokenKey = "sso_tk";
		String amountKey = "amount";

	}

	/**
	 * ShakeGetParams and ShakeAddParams use the same two module names and differ in action; only
	 * the add set has aid, vid, playtime and vtype.
	 */
	public interface ShakeGetParams {
		String minfoModule = "minfo";
		String shakeModule = "shake";
		String getAction = "get";
		String uuidKey = "uuid";
		String longitudeKey = "longitude";
		String latitudeKey = "latitude";

	}

	public interface ShakeAddParams {
		String minfoModule = "minfo";
		String shakeModule = "shake";
		String addAction = "add";
		String aidKey = "aid";
		String vidKey = "vid";
		String uuidKey = "uuid";
		String playTimeKey = "playtime";
		String vtypeKey = "vtype";
		String longitudeKey = "longitude";
		String latitudeKey = "latitude";

	}

	/**
	 * PassportTicketParams, QrCodeSubmitParams, UpdateTicketParams, PassportServiceParams and
	 * UserLoginParams all pair the passport module with the index action and differ only in their
	 * own action and keys.
	 */
	public interface PassportTicketParams {
		String passportModule = "passport";
		String indexAction = "index";
		String checkTicketAction = "clientCheckTicket";
		String tkKey = "tk";

	}

	public interface ExchangePopParams {
		String mobModule = "mob";
		String exchangePopModule = "exchangepop";
		String popAction = "pop";

	}

	public interface PushMsgParams {
		String minfoModule = "minfo";
		String pushMsgModule = "pushmsg";
		String indexAction = "index";
		String idKey = "id";
		String devIdKey = "dev_id";
		String msgIdKey = "msgid";
		String cityKey = "city";

	}

	public interface QrCodeSubmitParams {
		String passportModule = "passport";
		String indexAction = "index";
		/**
		 * Mixed case inside the value must be kept exactly as written.
		 */
		String submitQrCodeAction = "submitQRCode";
		String guidKey = "guid";
		String tkKey = "tk";
		String keyName = "key";

	}

	public interface UpdateTicketParams {
		String passportModule = "passport";
		String indexAction = "index";
		String updTicketAction = "updTicketServlet";
		String userIdKey = "userid";
		String pidKey = "pid";
		String nameKey = "name";
		String signKey = "sign";

	}

	/**
	 * Both module and action names sit here, together with short single-word keys whose values
	 * equal their names.
	 */
	public interface VideoListParams {
		String mainModule = "main";
		String mobModule = "mob";
		String videoListAction = "videolist";
		String detailAction = "detail";
		String idKey = "id";
		String vidKey = "vid";
		String bKey = "b";
		String sKey = "s";
		String oKey = "o";
		String mKey = "m";

	}

	public interface AlbumPayParams {
		String mobModule = "mob";
		String albumPayModule = "albumpay";
		String detailAction = "detail";
		String idKey = "id";

	}

	public interface PassportServiceParams {
		String passportModule = "passport";
		String indexAction = "index";
		String getServiceAction = "getService";
		String pidKey = "pid";
		String unameKey = "uname";
		String uidKey = "uid";
		String endKey = "end";
		String storePathKey = "storepath";

	}

	/**
	 * The device id key is spelled dev_id here and in PushMsgParams, but devid in
	 * ChannelIndexParams, UserLoginParams, HomeRecommendParams and DetailRecommendParams, so the
	 * right interface has to be chosen.
	 */
	public interface BookLiveParams {
		String mobModule = "mob";
		String bookLiveModule = "booklive";
		String addAction = "add";
		String bookKey = "book";
		String devIdKey = "dev_id";
		String playTimeKey = "play_time";
		String playNameKey = "p_name";
		String channelCodeKey = "channel_code";
		String channelNameKey = "channel_name";
		String channelTypeKey = "channel_type";
		String actionKey = "action";

	}

	/**
	 * Action names only, with no parameter keys.
	 */
	public interface LiveRoomParams {
		String mainModule = "main";
		String liveModule = "live";
		String liveRoomByChannelAction = "liveRoomByChannel";
		String liveRoomByAllAction = "liveRoomByAll";
		String indexAction = "index";
		String getAllBookChannelAction = "getAllBookChannel";
		String orderDetailAction = "orderDetail";
		String bookLiveListAction = "booklivelist";
		String homeLiveBlockAction = "homeLiveBlock";

	}

	public interface DayPlayTopParams {
		String mobModule = "mob";
		String dayPlayTopChannelAction = "dayplaytopchannel";
		String dayPlayTopAction = "dayplaytop";
		String indexAction = "index";
		String cidKey = "cid";

	}

	/**
	 * Paging here uses the pn and ps keys, while AlbumQueryParams uses pagenum and pagesize.
	 */
	public interface VideoListApiParams {
		String mobModule = "mob";
		String listVideo60Action = "listvideo60";
		String listAlbum60Action = "listalbum60";
		String indexAction = "index";
		String srcKey = "src";
		String cgKey = "cg";
		String cvKey = "cv";
		String phKey = "ph";
		String ptKey = "pt";
		String pnKey = "pn";
		String psKey = "ps";
		String fromKey = "from";

	}

	public interface Filter60Params {
		String mobModule = "mob";
		String filter60Action = "filter60";
		String indexAction = "index";

	}

	/**
	 * page_num keeps an underscore, while pageid does not.
	 */
	public interface ChannelIndexParams {
		String mobModule = "mob";
		String channelIndex55Action = "channelindex55";
		String indexAction = "index";
		String cidKey = "cid";
		String uidKey = "uid";
		String devIdKey = "devid";
		String historyKey = "history";
		String pageIdKey = "pageid";
		String vipKey = "vip";
		String countryKey = "country";
		String provinceIdKey = "provinceid";
		String districtIdKey = "districtid";
		String cityLevelKey = "citylevel";
		String locationKey = "location";
		String areaKey = "area";
		String numKey = "num";
		String typeKey = "type";
		String pageNumKey = "page_num";

	}

	public interface ChannelInfoParams {
		String mobModule = "mob";
		String channelInfoPageIdBlockAction = "channelinfopageidblock";
		String indexAction = "index";

	}

	public interface DiscoverParams {
		String mobModule = "mob";
		String discoverModule = "discover";
		String indexAction = "index";

	}

	public interface MessageParams {
		String minfoModule = "minfo";
		String messageModule = "message";
		String indexAction = "index";
		String markIdKey = "markid";

	}

	public interface UserLoginParams {
		String passportModule = "passport";
		String indexAction = "index";
		String getUserByTkAction = "getUserByTk";
		String thirdUserLoginAction = "thirdUserLogin";
		String tkKey = "tk";
		String devIdKey = "devid";

	}

	public interface BookLiveDateParams {
		String mobModule = "mob";
		String bookLiveModule = "booklive";
		String getDateAction = "getDate";

	}

	/**
	 * Shares the location values country, provinceid, districtid, citylevel and location with
	 * ChannelIndexParams, as separate copies.
	 */
	public interface HomeRecommendParams {
		String mobModule = "mob";
		String homeRecommendAction = "homerecommend";
		String indexAction = "index";
		String devIdKey = "devid";
		String uidKey = "uid";
		String historyKey = "history";
		String countryKey = "country";
		String provinceIdKey = "provinceid";
		String districtIdKey = "districtid";
		String cityLevelKey = "citylevel";
		String locationKey = "location";
		String isNewKey = "isnew";

	}

	public interface DetailRecommendParams {
		String mobModule = "mob";
		String detailRecommendAction = "detailRecommend";
		String listAction = "list";
		String cidKey = "cid";
		String pidKey = "pid";
		String vidKey = "vid";
		String numKey = "num";
		String uidKey = "uid";
		String devIdKey = "devid";

	}

	/**
	 * The static base has no trailing slash, so any path appended to it must start with one.
	 */
	public interface RecommendUrls {
		String dynamicRecommendUrl = "http://dynamic.recommend.app.m.videoapp.example/android/dynamic.php";
		String staticRecommendUrl = "http://static.recommend.app.m.videoapp.example/android";

	}

	/**
	 * hkTestDynamicUrlAlt holds the same value as hkTestDynamicUrl. testDynamicUrl and
	 * hkTestDynamicUrl match the test literals in getDynamicUrl, but that method does not read
	 * them.
	 */
	public interface LiveUrls {
		String dynamicLiveUrl = "http://dynamic.live.app.m.videoapp.example/android/dynamic.php";
		String testDynamicUrl = "http://test2.m.videoapp.example/android/dynamic.php";
		String hkTestDynamicUrl = "http://hk.test2.m.videoapp.example/android/dynamic.php";
		String hkTestDynamicUrlAlt = "http://hk.test2.m.videoapp.example/android/dynamic.php";
		String testAndroidUrl = "http://test2.m.videoapp.example/android";
		String hkTestAndroidUrl = "http://hk.test2.m.videoapp.example/android";
		String debugIndexUrl = "http://10.204.28.31:9030/android/index.php";
		String tApiMobUrl = "http://t.api.mob.app.videoapp.example/";
		String hkTApiMobUrl = "http://hk.t.api.mob.app.videoapp.example/";
		/**
		 * Entries ending in a question mark take a query string appended directly; slash-ended
		 * ones would need their own question mark before any query.
		 */
		String hotpointAddUpDownUrl = "http://t.api.mob.app.videoapp.example/hotpoint/addupdown?";
		String hotpointListUrl = "http://t.api.mob.app.videoapp.example/hotpoint/listhotpoint?";
		String hotpointUrl = "http://t.api.mob.app.videoapp.example/hotpoint/hotpoint?";
		String listMessageUrl = "http://t.api.mob.app.videoapp.example/listmessage/";
		String followListUrl = "http://t.api.mob.app.videoapp.example/follow/followlist";
		String emojiUrl = "http://t.api.mob.app.videoapp.example/emoji?";
		String starUrl = "http://t.api.mob.app.videoapp.example/star";
		String redPackageUrl = " http://t.api.mob.app.videoapp.example/redpackage/package?";

	}

	/**
	 * Both keys hold the same value.
	 */
	public interface TimestampParams {
		String mobModule = "mob";
		String timestampKey = "timestamp";
		String timestampAltKey = "timestamp";

	}

	/**
	 * The hotpoint, list message, follow list, emoji, star and red package entries repeat LiveUrls
	 * names under a different host.
	 */
	public interface ServiceUrls {
		String danmuUrl = "http://hd.my.videoapp.example/danmu";
		String messageUrl = "http://api.my.videoapp.example/message";
		String dynamicLiveUrl = "http://dynamic.live.app.m.videoapp.example/android/dynamic.php";
		String staticLiveUrl = "http://static.live.app.m.videoapp.example/android";
		String dynamicUserUrl = "http://dynamic.user.app.m.videoapp.example/android/dynamic.php";
		String staticUserUrl = "http://static.user.app.m.videoapp.example/android";
		String dynamicAppUrl = "http://dynamic.app.m.videoapp.example/android/dynamic.php";
		String staticAppUrl = "http://static.app.m.videoapp.example/android";
		String recommendUrl = "http://recommend.app.m.videoapp.example/android";
		String msgUrl = "http://msg.m.videoapp.example/android/index.php";
		String staticMeiziUrl = "http://static.meizi.app.m.videoapp.example/android";
		String unicomCheckUrl = "http://other.api.mob.app.videoapp.example/unicomcheck/";
		String dynamicMeiziUrl = "http://dynamic.meizi.app.m.videoapp.example/android/dynamic.php";
		String staticMeiziUrlAlt = "http://static.meizi.app.m.videoapp.example/android";
		String apiMobUrl = "http://api.mob.app.videoapp.example/";
		String dynamicPayUrl = "http://dynamic.pay.app.m.videoapp.example/android/dynamic.php";
		String hotpointAddUpDownUrl = "http://api.mob.app.videoapp.example/hotpoint/addupdown?";
		String hotpointListUrl = "http://api.mob.app.videoapp.example/hotpoint/listhotpoint?";
		String hotpointUrl = "http://api.mob.app.videoapp.example/hotpoint/hotpoint?";
		String listMessageUrl = "http://api.mob.app.videoapp.example/listmessage/";
		String followListUrl = "http://api.mob.app.videoapp.example/follow/followlist";
		String emojiUrl = "http://api.mob.app.videoapp.example/emoji?";
		String starUrl = "http://api.mob.app.videoapp.example/star";
		String redPackageUrl = "http://api.mob.app.videoapp.example/redpackage/package?";

	}

	/**
	 * The two values differ only in letter case, so a case-sensitive match treats them as
	 * different keys.
	 */
	public interface ExpireStampParams {
		String mobModule = "mob";
		String timeExpireStampKey = "timeexpirestamp";
		String timeExpireStampAltKey = "timeExpireStamp";

	}

	public interface FormatParams {
		String formatKey = "format";
		String expectKey = "expect";

	}

	/**
	 * Paging keys here are pagenum and pagesize.
	 */
	public interface AlbumQueryParams {
		String cidKey = "cid";
		String zidKey = "zid";
		String pidKey = "pid";
		String vidKey = "vid";
		String pageNumKey = "pagenum";
		String pageSizeKey = "pagesize";
		String yearKey = "year";
		String monthKey = "month";

	}

	public interface HotPatchParams {
		String mobModule = "mob";
		String androidHotPatchModule = "androidhotpatch";
		String indexAction = "index";

	}

	/**
	 * Key casing is mixed here: RUSH_ID and USER_NAME are upper case, user_id uses an underscore,
	 * and purType is camel case. streamIdAltKey holds the same value as streamIdKey.
	 */
	public interface BuyCartParams {
		String mobModule = "mob";
		String liveModule = "live";
		String buyByStreamIdAction = "buybystreamid";
		String addInBuyCartAction = "addinbuycart";
		String getBuyCartNumAction = "getbuycartnum";
		String appointmentAction = "appointment";
		String getRushInfoAction = "getRushInfo";
		String totalCountKey = "totalcount";
		String purTypeKey = "purType";
		String pidsKey = "pids";
		String streamIdKey = "streamId";
		String needCartDetailKey = "needCartDetail";
		String userIdKey = "user_id";
		String rushIdKey = "RUSH_ID";
		String userNameKey = "USER_NAME";
		String rushIdsKey = "rushIds";
		String cpsIdKey = "cpsid";
		String streamIdAltKey = "streamId";
		String startingTimeKey = "startingtime";
		String durationKey = "duration";

	}

	public interface SubjectListParams {
		String mobModule = "mob";
		String subjectListAction = "subjectlist";
		String indexAction = "index";
		String hotKey = "hot";

	}

	/**
	 * All keys are camel case; streamId also appears in BuyCartParams as a separate copy.
	 */
	public interface ChannelFilterParams {
		String clientIdKey = "clientId";
		String belongAreaKey = "belongArea";
		String signalKey = "signal";
		String withUnclassKey = "withUnclass";
		String isPayKey = "isPay";
		String withAllStreamsKey = "withAllStreams";
		String channelIdKey = "channelId";
		String channelIdsKey = "channelIds";
		String streamIdKey = "streamId";
		String ctKey = "ct";
		String channelTypeKey = "channelType";
		String beginDateKey = "beginDate";
		String endDateKey = "endDate";
		String statusKey = "status";
		String orderKey = "order";
		String hasPayKey = "hasPay";
		String subtypeKey = "subtype";
		String groupKey = "group";
		String rateLevelKey = "rateLevel";

	}

	/**
	 * Holds general request keys that none of the other interfaces define, apart from markid, ct,
	 * id and type, which some of them repeat.
	 */
	public interface RequestParams {
		String modKey = "mod";
		String ctlKey = "ctl";
		String actKey = "act";
		String markIdKey = "markid";
		String pcodeKey = "pcode";
		String versionKey = "version";
		String ctKey = "ct";
		String idKey = "id";
		String luaModKey = "luamod";
		String macKey = "mac";
		String imeiKey = "imei";
		String protobufKey = "protobuf";
		String typeKey = "type";

	}

	/**
	 * Module and action names for plugin requests, with no parameter keys.
	 */
	public interface PluginParams {
		String mobModule = "mob";
		String pluginModule = "plugin";
		String indexAction = "index";

	}
}
