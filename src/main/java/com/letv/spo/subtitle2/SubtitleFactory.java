/*
 * Each call returns a new AssSubtitleParser whatever the extension, since both branches build the
 * same type; a null path throws NullPointerException at toLowerCase.
 */
package com.letv.spo.subtitle2;

public class SubtitleFactory {

    /**
     * 创建字幕解析器，目前所有格式都使用ASS字幕解析器
     * 
     * @param path
     *            文件路径
     * @return 处理字幕数据的解析器
     */
    public static SubtitleParser createParser(String path) {
        String lowerPath = path.toLowerCase();
        if (lowerPath.endsWith(".ass")) {
            return new AssSubtitleParser();
        } else {
            return new AssSubtitleParser();
        }
    }
}
