/*
 * Reads the file line by line as UTF-8, tracking whether the current section is [Events]. Its
 * Format line fixes which comma-separated field holds Start, End and Text, and each later Dialogue
 * line becomes one cue; the cues are then sorted by start time, as SubtitleParser requires.
 */
package com.letv.spo.subtitle2;

import com.google.android.exoplayer.ParserException;
import com.letv.spo.subtitle.SubtitleCue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Reads the Dialogue lines of the [Events] section of an ASS/SSA file. Override tags ({...}) are
 * dropped and \N becomes a line break.
 */
public class AssSubtitleParser implements SubtitleParser {

    @Override
    public LinkedList<SubtitleCue> parse(InputStream in) throws ParserException, IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        LinkedList<SubtitleCue> cues = new LinkedList<>();
        String[] format = null;
        boolean events = false;
        String line;
        while ((line = reader.readLine()) != null) {
            // Trimmed first, so indented lines still match the prefixes below.
            line = line.trim();
            if (line.startsWith("[")) {
                // Every section header resets the flag, so Format and Dialogue lines outside
                // [Events] are ignored.
                events = line.equalsIgnoreCase("[Events]");
            } else if (events && line.startsWith("Format:")) {
                format = line.substring(7).split(",");
            } else if (events && line.startsWith("Dialogue:")) {
                if (format == null) {
                    throw new ParserException("Dialogue before Format: " + line);
                }
                // The limit keeps commas inside the last field, the text: with five fields,
                // "0,0:00:01.50,0:00:03.00,Default,Hi, there" splits into five values ending in
                // "Hi, there".
                String[] values = line.substring(9).split(",", format.length);
                long start = -1, end = -1;
                String text = null;
                for (int i = 0; i < format.length && i < values.length; i++) {
                    String key = format[i].trim();
                    if (key.equalsIgnoreCase("Start")) {
                        start = parseTime(values[i].trim());
                    } else if (key.equalsIgnoreCase("End")) {
                        end = parseTime(values[i].trim());
                    } else if (key.equalsIgnoreCase("Text")) {
                        // The text is not trimmed; {...} blocks are removed, so {\i1}Hi{\i0} gives
                        // Hi, and both \N and \n become a newline.
                        text = values[i].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n").replace("\\n", "\n");
                    }
                }
                // One line lacking Start, End or Text aborts the whole parse rather than being
                // skipped.
                if (start < 0 || end < 0 || text == null) {
                    throw new ParserException("Bad Dialogue: " + line);
                }
                cues.add(new SubtitleCue(start, end, text));
            }
        }
        // The sort is stable, so cues with equal start times keep their file order.
        Collections.sort(cues, new Comparator<SubtitleCue>() {
            @Override
            public int compare(SubtitleCue a, SubtitleCue b) {
                return Long.compare(a.startTime, b.startTime);
            }
        });
        return cues;
    }

    /** h:mm:ss.cc to milliseconds */
    private static long parseTime(String s) throws ParserException {
        // Splits on both : and ., so "0:00:01.50" gives ((0*60+0)*60+1)*1000 + 50*10 = 1500 ms;
        // any count of parts other than four is rejected.
        String[] p = s.split("[:.]");
        if (p.length != 4) {
            throw new ParserException("Bad time: " + s);
        }
        try {
            return ((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 + Long.parseLong(p[2])) * 1000
                    + Long.parseLong(p[3]) * 10;
        } catch (NumberFormatException e) {
            throw new ParserException(e);
        }
    }
}
