/*
 * Keeps subtitle entries per program and delivers the cue due at the current playback position to
 * a listener. Entries (program id, language, URL, discontinuity sequence) are registered with
 * addSubtitleItem, and sequences are mapped to program ids with putProgramId. Timestamp adjusters
 * are queued and swapped in as playback crosses their first sample, which can change the current
 * program and its language list. updatePosition, called repeatedly with the position in
 * microseconds, starts a SubtitleFetcher when a language is chosen or the program changes, takes
 * the list delivered through the callback, drops expired cues and hands each cue to the listener
 * once its start time arrives.
 */
package com.letv.spo.subtitle;

import com.google.android.exoplayer.extractor.ts.PtsTimestampAdjuster;
import com.google.android.exoplayer.util.Util;
import com.letv.spo.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;

/**
 * 字幕提供器
 */
public final class SubtitleProvider implements SubtitleFetcher.FetchCallback {
    /**
     * 字幕项目
     */
    public static class SubtitleEntry {
        public String programId;
        public String language;
        public String url;
        public int sequence = 0;

        public SubtitleEntry(String partId, String lang, String suburl, int seq) {
            programId = partId;
            language = lang;
            url = suburl;
            sequence = seq;
        }
    }

    private final String logTag = "SubtitleProvider";

    private SubtitleListener listener;

    /**
     * This is the list being played: cues leave its head as they expire or become the next cue,
     * and null means the next pending list should be taken.
     */
    private LinkedList<SubtitleCue> cues = null;

    /**
     * Holds at most one list, because onFetchComplete clears it before adding.
     */
    private LinkedList<LinkedList> pendingCueLists = new LinkedList<>();

    private LinkedList<SubtitleEntry> subtitleEntries = new LinkedList<>();

    private SubtitleCue currentCue = null;
    private SubtitleCue nextCue = null;

    private ArrayList<String> languages = new ArrayList<>();
    private String selectedLanguage = "";
    private String programId = "";

    /**
     * Stays -1 until setCurrentSequence is first called; addSubtitleItem rejects entries whose
     * sequence is not above it.
     */
    private int currentSequence = -1;
    /**
     * Holds the sequence at which playback enters a program without subtitles, or -1 when none is
     * marked.
     */
    private int noSubtitleSequence = -1;

    /**
     * Set when a fetched list arrives and cleared whenever the language, program or played list is
     * dropped; updatePosition does no cue work while it is false.
     */
    private boolean hasPendingList = false;
    /**
     * Set when a cue becomes current, so the listener receives each cue once.
     */
    private boolean cueReady = false;
    private boolean needsDownload = false;
    private boolean needsInit = true;
    /**
     * True means subtitles are off; the constructor state and setLanguage(null) both leave it
     * true.
     */
    private boolean languageUnset = true;

    private int providerId = 0;

    private ExecutorService executor;
    /**
     * Only the first adjuster becomes active directly; later ones wait here in arrival order until
     * playback reaches their first sample.
     */
    private LinkedList<PtsTimestampAdjuster> pendingAdjusters = new LinkedList<>();
    private HashMap<Integer, String> sequenceToProgramId = new HashMap<>();
    private PtsTimestampAdjuster adjuster = null;
    /**
     * Records the entry last sent to a fetcher, so a repeated request for the same program and
     * language is skipped while it is set.
     */
    private SubtitleEntry lastEntry = null;

    public SubtitleProvider() {
        this(0);
    }

    public SubtitleProvider(int id) {
        providerId = id;
        executor = Util.newSingleThreadExecutor("subtitle-provider");
    }

    /**
     * 添加字幕
     *
     * @param seq：DisSequence
     * @param lang：语言种类
     * @param url：下载字幕URL
     * @param programId：节目ID
     */
    public void addSubtitleItem(int seq, String programId, String lang, String url) {
        // For example, with currentSequence still -1, an entry for sequence 0 is accepted unless
        // an entry with the same program id and language, compared case-insensitively, already
        // exists.
        if (currentSequence < seq && !hasEntry(programId, lang)) {
            Logger.d(logTag, "[" + providerId + "] addSubtitleItem() -> " + seq + ", " + programId + ", " + lang);

            subtitleEntries.add(new SubtitleEntry(programId, lang, url, seq));
        }
    }

    /**
     * PID，用来在diss的Sequence中寻找地址
     *
     * @param disSeq：DisSequence
     * @param playPid:
     */
    public void putProgramId(int disSeq, String playPid) {
        sequenceToProgramId.put(disSeq, playPid);
    }

    /**
     * 记录当前播放的Sequence编号，如果是第一次记录，则设置当前播放LPID为第一个字幕的LPID
     *
     * @param disSequence：DisSequence
     */
    public void setCurrentSequence(int disSequence) {
        // On the first call only, the current program defaults to the first registered entry, and
        // the listener receives its languages.
        if (currentSequence == -1 && !subtitleEntries.isEmpty()) {
            programId = subtitleEntries.getFirst().programId;

            rebuildLanguages();
        }

        currentSequence = disSequence;
    }

    /**
     * 设置SequenceId，该Sequence对应节目是否有语言
     *
     * @param disSeq：DisSequence
     * @param nextPid:
     */
    public void markNoSubtitle(int disSeq, String nextPid) {
        // Only the first sequence whose program differs from the current one is kept, until
        // updatePosition consumes it and resets the field to -1.
        if (!nextPid.equalsIgnoreCase(programId) && noSubtitleSequence < 0) {
            Logger.d(logTag, "[" + providerId + "] setNoSubtitleFromDisNum: " + disSeq + ", " + nextPid);

            noSubtitleSequence = disSeq;
        }
    }

    /**
     * 设置字幕的语言
     *
     * @param lang：字幕语言，当lang == null时字幕无效
     */
    public synchronized void setLanguage(String lang) {
        Logger.d(logTag, "[" + providerId + "] setLanguage() -> " + lang);

        // 在这里表现为语言不可用
        if (null == lang) {
            // The selected language and any loaded cues stay in place; the languageUnset check in
            // updatePosition is what stops output.
            languageUnset = true;
        } else {
            languageUnset = false;
            selectedLanguage = lang;
            // Clearing lastEntry and setting needsDownload makes the next updatePosition fetch
            // again, even when the same language is chosen twice.
            lastEntry = null;
            hasPendingList = false;
            currentCue = nextCue = null;
            needsDownload = true;
        }
    }

    /**
     * 获取字幕语言列表
     *
     * @return：返回字幕数组
     */
    public synchronized String[] getLanguages() {
        String[] sa = new String[languages.size()];
        return languages.toArray(sa);
    }

    /**
     * 设置字幕更新监听
     */
    public void setListener(SubtitleListener cb) {
        listener = cb;
    }

    /**
     * 设置时间戳
     *
     * @param adjuster：时间戳对象
     */
    public void setPtsTimestampAdjuster(PtsTimestampAdjuster adjuster) {
        Logger.d(logTag, "[" + providerId + "] setPtsTimestampAdjuster(), First timestamp(ms): "
                + adjuster.getFirstSampleTimestampUs() / 1000);

        // The first adjuster is used at once. Any later one is queued and activated by
        // updatePosition once the position reaches its first sample timestamp.
        if (null == this.adjuster) {
            this.adjuster = adjuster;
        } else {
            pendingAdjusters.add(adjuster);
        }
    }

    /**
     * 刷新字幕，根据position判断是否显示字幕，并切换下一段
     *
     * @param position：当前播放进度，us
     */
    public void updatePosition(long position) {
        // The language list is sent once after construction or reset, before any timing checks can
        // return early.
        if (needsInit) {
            notifyLanguages();
            needsInit = false;
        }

        // 0 time
        if (null == adjuster || adjuster.getTimestampOffsetUs() == Long.MIN_VALUE) {
            // Without an adjuster, or while its offset is still Long.MIN_VALUE, positions cannot
            // be converted to subtitle time.
            return;
        }

        // Switches at most one adjuster per call, so several queued segments are crossed over
        // successive calls.
        if (!pendingAdjusters.isEmpty()
                && pendingAdjusters.getFirst().getFirstSampleTimestampUs() <= position) {
            Logger.d(logTag, "[" + providerId + "] switch subtitle timestamp adjuster at position(ms): "
                    + position / 1000);

            adjuster = pendingAdjusters.getFirst();
            pendingAdjusters.removeFirst();

            // Entering the program marked by markNoSubtitle empties the language list and tells
            // the listener, instead of looking up a new program.
            if (noSubtitleSequence == adjuster.getDiscontinuitySequence()) {
                languages.clear();
                hasPendingList = false;
                selectedLanguage = "";
                programId = "";
                noSubtitleSequence = -1;

                notifyLanguages();

                Logger.d(logTag, "[" + providerId + "] no subtitle in new program, discontinuitySequence: "
                        + adjuster.getDiscontinuitySequence());

                return;
            }

            // The program change is resolved before needsDownload is set, so maybeDownloadSubtitle
            // searches entries for the new program id.
            updateCurrentProgram(adjuster.getDiscontinuitySequence());

            needsDownload = true;
        }

        // unavailable
        if (languageUnset) {
            return;
        }

        // needsDownload is consumed even when no entry matches, so a missing entry does not
        // trigger a search on every call.
        if (needsDownload) {
            maybeDownloadSubtitle();
        }

        // not available
        if (!hasPendingList) {
            return;
        }

        // When the played list is gone, the single pending list from the last fetch is taken. If
        // there is none, hasPendingList is cleared until another fetch completes.
        if (cues == null) {
            if (pendingCueLists.isEmpty()) {
                hasPendingList = false;

                Logger.d(logTag, "[" + providerId + "] no latest subtitle received, so return, position(ms): "
                        + position / 1000);

                return;
            } else {
                cues = pendingCueLists.getFirst();
                pendingCueLists.removeFirst();
            }
        }

        // base on current position to get actual subtitle time. it will be changed after segment switched
        long aTime = (position - adjuster.getTimestampOffsetUs()) / 1000;

        // 将已过时的字幕删除
        if (nextCue == null && cues != null) {
            // For example, with position 5,000,000 us and an offset of 2,000,000 us, aTime is 3000
            // ms, so a cue ending at 2500 is dropped here and the first cue ending at or after
            // 3000 stops the loop.
            while (!cues.isEmpty()) {
                if (cues.getFirst().endTime < aTime) {
                    cues.removeFirst();
                } else {
                    break;
                }
            }
        }

        // 刷下一条字幕数据
        if (nextCue == null) {
            // An exhausted list is set to null, so the next call takes a pending list or clears
            // hasPendingList.
            if (cues.isEmpty()) {
                cues = null;
                return;
            }

            nextCue = cues.getFirst();
            cues.removeFirst();
        }

        // Advance to the next cue if appropriate.
        if (nextCue != null && nextCue.startTime <= aTime) {
            // A cue starting later stays in nextCue and is checked again on each call until aTime
            // reaches its start.
            currentCue = nextCue;
            nextCue = null;
            cueReady = true;
        }

        if (cueReady && listener != null) {
            if (currentCue != null) {
                // Before the handoff, duration is cut by how late the cue is shown plus 30 ms:
                // with duration 4000, start 2900 and aTime 3000, it becomes 4000 - 100 - 30 =
                // 3870.
                Logger.verbose(logTag,
                        "currentSubtitle: " + currentCue.startTime + " -> " + currentCue.endTime + ", position(ms): " + position / 1000
                                + ", absTime: " + aTime + ", " + currentCue.getText());

                // 校正线程刷新间隔累积的差值
                currentCue.duration = currentCue.duration - (aTime - currentCue.startTime) - 30;
                listener.updateSubtitle(currentCue);
            }

            cueReady = false;
        }
    }

    /**
     * 重置当前字幕状态
     */
    public synchronized void reset() {
        // The selected language, languageUnset, programId and lastEntry are kept; entries,
        // mappings, lists and adjusters are all cleared, so the sequence state starts again from
        // -1.
        Logger.d(logTag, "[" + providerId + "] subtitle-> reset()");

        hasPendingList = false;
        cueReady = false;
        needsInit = true;
        noSubtitleSequence = -1;
        currentSequence = -1;

        if (cues != null) {
            cues.clear();
            cues = null;
        }
        if (pendingCueLists != null) {
            pendingCueLists.clear();
        }
        sequenceToProgramId.clear();
        subtitleEntries.clear();
        languages.clear();
        adjuster = null;
        pendingAdjusters.clear();

        // The executor is shut down here; a new one is created when the next download starts.
        executor.shutdown();
    }

    // callback interface

    @Override
    public void onFetchComplete(String lang, LinkedList<SubtitleCue> cues) {
        Logger.d(logTag, "[" + providerId + "] subtitle-> onFetcherComplete(), "
                + lang + ", select-> " + selectedLanguage + ", " + cues.size());

        // Results for a language that is no longer selected are dropped, which covers a language
        // switch during a download.
        if (lang.equals(selectedLanguage)) {
            // The old list is emptied rather than nulled. The next updatePosition finds it empty,
            // sets it to null and returns, and the call after that takes the new pending list.
            if (this.cues != null) {
                this.cues.clear();
            }

            pendingCueLists.clear();
            pendingCueLists.add(cues);

            nextCue = null;
            hasPendingList = true;
        }
    }

    @Override
    public void onFetchFailed(String lang) {
        Logger.error(logTag, "[" + providerId + "] subtitle-> onFetcherFailed(), " + lang);

        // Clearing lastEntry lets a later download request retry the same entry.
        lastEntry = null;
        if (listener != null) {
            listener.onSubtitleError(2000);
        }
    }

    private boolean hasEntry(String programId, String lang) {
        if (!subtitleEntries.isEmpty()) {
            for (SubtitleEntry ve : subtitleEntries) {
                // Matching ignores case, so program ids and languages differing only in case count
                // as one entry.
                if (ve.programId.equalsIgnoreCase(programId)
                        && ve.language.equalsIgnoreCase(lang)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void updateCurrentProgram(int disSequence) {
        String newPid = sequenceToProgramId.get(disSequence);

        // An unknown sequence or the same program keeps the current language and cues; only a real
        // change resets them and rebuilds the list.
        if (newPid != null && !newPid.equalsIgnoreCase(programId)) {
            programId = newPid;

            hasPendingList = false;
            selectedLanguage = "";

            if (cues != null) {
                cues.clear();
                cues = null;
            }

            rebuildLanguages();

            Logger.d(logTag, "[" + providerId + "] updateCurrentProgram(), currentPlayProgramId: "
                    + programId + ", disSequence: " + disSequence);
        }
    }

    private synchronized void rebuildLanguages() {
        languages.clear();

        for (SubtitleEntry ve : subtitleEntries) {
            // Languages keep the order in which the entries were registered for the current
            // program.
            if (ve.programId.equalsIgnoreCase(programId)) {
                languages.add(ve.language);
            }
        }

        notifyLanguages();
    }

    private void notifyLanguages() {
        if (null != listener) {
            String[] sa = new String[languages.size()];
            sa = languages.toArray(sa);

            listener.updateSubtitleLanguage(sa);
        }
    }

    private void maybeDownloadSubtitle() {
        Logger.d(logTag, "[" + providerId + "] maybeDownloadSubtitle(), selectedLanguage: " + selectedLanguage);

        needsDownload = false;

        // This skip check compares with case-sensitive equals, while the search below ignores
        // case.
        if (null != lastEntry &&
                lastEntry.programId.equals(programId) && lastEntry.language.equals(selectedLanguage)) {
            Logger.d(logTag, "Current subtitle has been downloaded, so return. ID: " + programId);
            return;
        }

        // Since hasEntry keeps program and language pairs unique regardless of case, at most one
        // entry matches and starts one fetch.
        for (SubtitleEntry se : subtitleEntries) {
            if (programId.equalsIgnoreCase(se.programId) && selectedLanguage.equalsIgnoreCase(se.language)) {
                lastEntry = se;
                startLoadingSubtitle(lastEntry.url);
            }
        }
    }

    private void startLoadingSubtitle(String url) {
        Logger.d(logTag, "[" + providerId + "] startLoadingSubtitle() -> " + programId + ", "
                + selectedLanguage + ", " + url);

        SubtitleFetcher fetcher = new SubtitleFetcher(selectedLanguage, url, this);
        // A new executor replaces one shut down by reset, so downloads resume after a reset.
        if (executor.isShutdown()) {
            executor = Util.newSingleThreadExecutor("subtitle-provider");
        }
        executor.submit(fetcher);
    }
}
