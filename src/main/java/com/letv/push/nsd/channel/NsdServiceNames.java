/*
 * Builds and parses slash-separated NSD service names of the form
 * LP/C_<cid>/N_<name>/T_<code>/M_<msg>, where the device type is stored as a one-digit code. The
 * parsers split on "/" and pick a segment by position. They return an empty string when the name
 * is null, empty or too short. The methods at the end only forward to the builders and parsers
 * under other names.
 */
package com.letv.push.nsd.channel;

import com.letv.push.util.StringUtils;

/**
 * 自定义服务路径
 */
public class NsdServiceNames {

    /**
     * Public, so other code can match a service name's first segment.
     */
    public static final String PREFIX = "LP";
    private static final String SEPARATOR = "/";
    private static final String UNDERSCORE = "_";
    private static final String TAG_TYPE = "T";
    private static final String TAG_MSG = "M";
    private static final String TAG_NAME = "N";
    private static final String EMPTY = "";
    private static final String TAG_CLIENT = "C";

    /**
     * These codes are written into the T_ segment; any unrecognised type is written as CODE_OTHER.
     */
    public static final String CODE_TV = "1";
    public static final String CODE_PHONE = "2";
    public static final String CODE_CAR = "3";
    public static final String CODE_OTHER = "0";

    /**
     * 完整服务路径，中间有客户端标识
     *
     * @param cid        客户端唯一身份标识
     * @param deviceType 设备类型，tv、phone、car，因为便于记忆都是字符串；别处约束取值
     * @param msg        客户端提供的一个文档，使得其他设备可以让其理解它提供的服务。例如"可以投屏"、"可以多屏"、"有相册"等，字符串
     * @param name       客户端的一个名字，让客户端看上去容易理解这个设备是什么，但是因为名字是单独的一段，所以可以让用户自定义。字符串，例如"电视盒子"等等
     */
    public static String buildServicePath(String cid, String deviceType, String msg, String name) {
        // Example: cid "abc", type "tv", msg "cast" and name "Box" give LP/C_abc/N_Box/T_1/M_cast.
        // A "/" inside any value adds a segment and shifts the positions the parsers rely on.
        StringBuilder sb = new StringBuilder();
        String t_name = TAG_TYPE + UNDERSCORE + toDeviceTypeCode(deviceType);
        String m_name = TAG_MSG + UNDERSCORE + msg;
        sb.append(buildClientPath(cid, name))
                .append(SEPARATOR).append(t_name)
                .append(SEPARATOR).append(m_name);
        return sb.toString();
    }

    /**
     * 客户端路径片断，即固定开头和中间的客户端标识
     *
     * @param cid  客户端唯一身份标识
     * @param name 客户端的一个名字，让客户端看上去容易理解这个设备是什么，但是因为名字是单独的一段，所以可以让用户自定义。字符串，例如"电视盒子"等等
     */
    public static String buildClientPath(String cid, String name) {
        // Produces the first three segments, LP/C_<cid>/N_<name>, which buildServicePath then
        // extends.
        StringBuilder sb = new StringBuilder();
        String n_name = TAG_NAME + UNDERSCORE + name;
        String c_name = TAG_CLIENT + UNDERSCORE + cid;
        sb.append(PREFIX)
                .append(SEPARATOR).append(c_name)
                .append(SEPARATOR).append(n_name);
        return sb.toString();
    }

    /**
     * 获得前两段的服务根路径标识
     */
    public static String getServiceRoot(String serviceName) {
        String name = EMPTY;
        if (!StringUtils.isEmptyOrNull(serviceName)) {
            // For LP/C_abc/N_Box/T_1/M_cast this keeps the first two segments, giving LP/C_abc;
            // the first segment is rebuilt from PREFIX rather than copied.
            String[] segs = serviceName.split(SEPARATOR);
            if (segs.length > 1) {
                name = PREFIX + SEPARATOR + segs[1];
            }
        }
        return name;
    }

    /**
     * 获得客户端标识内容
     */
    public static String parseSegment1(String serviceName) {
        String name = EMPTY;
        if (!StringUtils.isEmptyOrNull(serviceName)) {
            String[] segs = serviceName.split(SEPARATOR);
            if (segs.length > 1) {
                // The split has no limit, so only the text between the first and second underscore
                // of C_<cid> is returned.
                String[] temp = segs[1].split(UNDERSCORE);
                if (temp.length > 1) {
                    name = temp[1];
                }
            }
        }
        return name;
    }

    /**
     * 获取标准路径中客户端提供的名字
     */
    public static String parseSegment2(String serviceName) {
        String name = EMPTY;
        if (!StringUtils.isEmptyOrNull(serviceName)) {
            String[] segs = serviceName.split(SEPARATOR);
            if (segs.length > 2) {
                // A limit of 2 keeps underscores inside the name, so N_my_box yields my_box.
                String[] temp = segs[2].split(UNDERSCORE, 2);
                if (temp.length > 1) {
                    name = temp[1];
                }
            }
        }
        return name;
    }

    /**
     * 获得标准路径中的设备类型
     */
    public static String parseSegment3(String serviceName) {
        String type = EMPTY;
        if (!StringUtils.isEmptyOrNull(serviceName)) {
            String[] segs = serviceName.split(SEPARATOR);
            if (segs.length > 3) {
                // Returns the numeric code, for example 1 for T_1; convertDeviceType maps it back
                // to a type name.
                String[] temp = segs[3].split(UNDERSCORE);
                if (temp.length > 1) {
                    type = temp[1];
                }
            }
        }
        return type;
    }

    /**
     * 获得标准路径中的消息
     */
    public static String parseSegment4(String serviceName) {
        String msg = EMPTY;
        if (!StringUtils.isEmptyOrNull(serviceName)) {
            String[] segs = serviceName.split(SEPARATOR);
            if (segs.length > 4) {
                // A limit of 2 keeps underscores inside the message.
                String[] temp = segs[4].split(UNDERSCORE, 2);
                if (temp.length > 1) {
                    msg = temp[1];
                }
            }
        }
        return msg;
    }

    //将类型转为字符串
    private static String toDeviceTypeCode(String deviceType) {
        // Matching is exact and case-sensitive, so "TV" maps to CODE_OTHER.
        String code = CODE_OTHER;
        if (!StringUtils.isEmptyOrNull(deviceType)) {
            if ("tv".equals(deviceType)) {
                code = CODE_TV;
            } else if ("phone".equals(deviceType)) {
                code = CODE_PHONE;
            } else if ("car".equals(deviceType)) {
                code = CODE_CAR;
            }
        }
        return code;
    }

    //将字符串转成类型
    public static String toDeviceTypeName(String code) {
        // Null, empty and unrecognised codes all map to "other", the same name CODE_OTHER gets.
        String deviceType = "other";
        if (!StringUtils.isEmptyOrNull(code)) {
            if (CODE_TV.equals(code)) {
                deviceType = "tv";
            } else if (CODE_PHONE.equals(code)) {
                deviceType = "phone";
            } else if (CODE_CAR.equals(code)) {
                deviceType = "car";
            }
        }
        return deviceType;
    }

    public static String buildServiceName(String msg, String cid, String deviceType, String name) {
        // Takes msg first while buildServicePath takes cid first, so the arguments are reordered
        // here.
        return buildServicePath(cid, deviceType, msg, name);
    }

    public static String parseServicePrefix(String serviceName) {
        return getServiceRoot(serviceName);
    }

    public static String parseCid(String serviceName) {
        return parseSegment1(serviceName);
    }

    public static String parseDeviceName(String serviceName) {
        return parseSegment2(serviceName);
    }

    public static String parseDeviceType(String serviceName) {
        return parseSegment3(serviceName);
    }

    public static String parseNsdName(String serviceName) {
        // Returns the text of the M_ segment.
        return parseSegment4(serviceName);
    }

    public static String convertDeviceType(String code) {
        return toDeviceTypeName(code);
    }
}
