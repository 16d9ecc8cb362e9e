/*
 * Contract for subtitle readers: each turns a whole stream into a list of cues, or throws when the
 * input cannot be read or parsed.
 */
package com.letv.spo.subtitle2;

import com.google.android.exoplayer.ParserException;
import com.letv.spo.subtitle.SubtitleCue;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public interface SubtitleParser {

    /**
     * @return the cues in the order of their start times
     */
    LinkedList<SubtitleCue> parse(InputStream in) throws ParserException, IOException;
}
