package com.letv.spo.subtitle;

/**
 * Callbacks from SubtitleProvider; updateSubtitle is called from whatever thread drives
 * updatePosition.
 */
public interface SubtitleListener {
    /**
     * 更新当前字幕
     *
     * @param currentSubtitle: 当前字幕
     */
    public void updateSubtitle(SubtitleCue currentSubtitle);

    /**
     * 更新字幕语种
     *
     * @param languages: 字幕语种，如{“简体中文”， “繁体中文”}
     */
    public void updateSubtitleLanguage(String[] languages);

    /**
     * 字幕错误回调
     *
     * @param errorCode: 错误码
     */
    public void onSubtitleError(int errorCode);
}
