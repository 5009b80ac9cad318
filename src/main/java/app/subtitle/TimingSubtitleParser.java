/*
 * Reads subtitle lines that start with two braced frame numbers and builds a single-track
 * SubtitleEntity. parse reads the stream line by line, skipping empty lines, and passes each to
 * parseTimingLine. Each valid line adds two cues, its text at the start time and an empty text at
 * the end time. buildSubtitle then files the whole cue list under one track id made from the
 * subtitle path.
 */
package app.subtitle;

import android.text.Html;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.Logger2;

import subtitle.BaseSubtitleEntity;
import subtitle.SubtitleCue;
import subtitle.SubtitleEntity;
import subtitle.SubtitleParser;
import subtitle.SubtitleTrack;

/**
 * 时间格式：{起始帧}{结束帧}字幕内容，帧数按每秒 24 帧换算为毫秒
 * 如：
 * {86}{88}Hello
 */

public class TimingSubtitleParser implements SubtitleParser {

    public static final String TAG = "a";
    /**
     * matches() needs the whole line to fit: optional spaces, two braced numbers, then any text.
     */
    public static final Pattern TIMING_PATTERN = Pattern.compile("(\\s*\\{\\d+\\}\\s*\\{\\d+\\}\\s*)(.*?)");
    /**
     * Finds each braced number, used to read the times and to locate where the text begins.
     */
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{\\d+\\}");

    @Override
    public BaseSubtitleEntity parse(InputStream inputStream, String charset, String yPath) throws Exception {
        SubtitleEntity entity = new SubtitleEntity();
        List<SubtitleCue> cueList = new ArrayList<>();
        // A null or empty charset falls back to utf-8.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream, TextUtils.isEmpty(charset) ? "utf-8" : charset));
        String rawLine;
        while (null != (rawLine = bufferedReader.readLine())) {
            if (rawLine.isEmpty()) continue;
            parseTimingLine(rawLine, cueList);
        }
        return buildSubtitle(entity, yPath, cueList);
    }

    public final SubtitleEntity buildSubtitle(SubtitleEntity entity, String subtitlePath, List<SubtitleCue> cueList) {
        String trackId = entity.createTrackId(subtitlePath);
        HashMap<String, List<SubtitleCue>> map = new HashMap<>();
        map.put(trackId, cueList);
        entity.setCues(map);
        entity.setPath(subtitlePath);
        List<SubtitleTrack> trackList = new ArrayList<>();
        trackList.add(new SubtitleTrack(subtitlePath, trackId, subtitlePath, true));
        entity.setTracks(trackList);
        return entity;
    }

    public final void parseTimingLine(String line, List<SubtitleCue> cueList) {
        if (line == null) {
            return;
        }
        Matcher matcher = TIMING_PATTERN.matcher(line);
        // A line that does not match is logged and adds no cue.
        if (!matcher.matches()) {
            Logger2.i(TAG, "Skipping invalid timing: " + line);
        } else {
            int startOffset = 0, endOffset = 0;
            long startMs = 0L, endMs = 0L;
            boolean isStart = true;
            Matcher reg = PLACEHOLDER_PATTERN.matcher(line);
            // The first braced number sets startMs and each later one overwrites endMs and the
            // offsets, so the text begins after the last braced number on the line.
            while (reg.find()) {
                String group = reg.group();
                startOffset = reg.start();
                // endOffset holds the match length, not an end index; startOffset plus endOffset
                // is the position right after the match.
                endOffset = group.length();
                String num = group.replaceAll("\\}", "").replaceAll("\\{", "").trim();
                if (isStart) {
                    isStart = false;
                    // Integer division rounds down: {86} gives 86000 / 24 = 3583 and {88} gives
                    // 88000 / 24 = 3666.
                    startMs = (Long.valueOf(num) * 1000) / 24;
                } else {
                    endMs = (Long.valueOf(num) * 1000) / 24;
                }
            }

            // For "{86}{88}Hello" the last match starts at 4 with length 4, so the text is
            // substring(8), "Hello".
            String content = line.substring(startOffset + endOffset);
            //<i>Jinn</i>|<i>The time is nigh.</i>
            if (content.contains("|")) {
                // A pipe becomes a line break before HTML decoding, and toString on the result
                // drops tags such as italics.
                content = content.replaceAll("\\|", "<br>");
            }

            cueList.add(new SubtitleCue(Html.fromHtml(content).toString(), startMs));
            cueList.add(new SubtitleCue("", endMs));
        }
    }
}
