/*
 * Parses SRT text into a SubtitleEntity with one track. parse reads lines in the given encoding,
 * or UTF-8 when none is given, and passes each non-empty line to parseCue; non-timing lines, such
 * as cue numbers, are logged and skipped. For a timing line, parseCue reads the text up to a blank
 * line, strips style tags, and adds a text cue at the start and an empty cue at the end.
 * buildResult stores all cues under one language key.
 */
package subtitle4;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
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

public class SrtParser implements SubtitleParser {
    public static final String TAG;
    public static final Pattern TAG_PATTERN;
    public static final Pattern TIMING_PATTERN;
    /**
     * Scratch state reused by every cue and reset at the start of each.
     */
    public final ArrayList<String> tags = new ArrayList<>();
    public final StringBuilder textBuffer = new StringBuilder();

    static {
        TAG = "a";
        // A timing line is two timestamps joined by "-->", each [h:]m:s then any single
        // character then a fraction. Groups 1 to 5 hold the start and groups 6 to 10 hold the end.
        TIMING_PATTERN = Pattern.compile("\\s*((?:(\\d+):)?(\\d+):(\\d+).(\\d+))\\s*-->\\s*((?:(\\d+):)?(\\d+):(\\d+).(\\d+))\\s*");
        TAG_PATTERN = Pattern.compile("\\{\\\\.*?\\}");
    }

    /**
     * Sums the four groups after groupOffset as hours, minutes, seconds and a fraction, adding the
     * fraction as milliseconds. For example, 01:02:03,500 gives 3600000 + 120000 + 3000 + 500 =
     * 3723500.
     */
    public static long parseTimestamp(Matcher matcher, int groupOffset) {
        // The hours group is optional in the timing pattern
        String hours = matcher.group(groupOffset + 1);
        return (hours != null ? Long.parseLong(hours) : 0L) * 60 * 60 * 1000
                + Long.parseLong(matcher.group(groupOffset + 2)) * 60 * 1000
                + Long.parseLong(matcher.group(groupOffset + 3)) * 1000
                + Long.parseLong(matcher.group(groupOffset + 4));
    }

    @Override
    public BaseSubtitleEntity parse(InputStream inputStream, String encoding, String language) throws Exception {
        SubtitleEntity subtitleEntity = new SubtitleEntity();
        ArrayList<SubtitleCue> subtitleList = new ArrayList<>();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, TextUtils.isEmpty(encoding) ? "utf-8" : encoding);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                return buildResult(subtitleEntity, language, subtitleList);
            }
            if (!line.isEmpty()) {
                parseCue(line, bufferedReader, subtitleList);
            }
        }
    }

    public final SubtitleEntity buildResult(SubtitleEntity subtitleEntity, String language, List<SubtitleCue> cues) {
        // The single track records both the language and the key that the cue list is stored
        // under.
        String dataLang = subtitleEntity.resolveLanguageKey(language);
        HashMap<String, List<SubtitleCue>> map = new HashMap<>();
        map.put(dataLang, cues);
        subtitleEntity.setSubtitleMap(map);
        subtitleEntity.setLanguage(language);
        List<SubtitleTrack> subtitleTrackList = new ArrayList<>();
        subtitleTrackList.add(new SubtitleTrack(language, dataLang, language, true));
        subtitleEntity.setTracks(subtitleTrackList);
        return subtitleEntity;
    }

    public final void parseCue(String line, BufferedReader bufferedReader, List<SubtitleCue> cues) throws IOException {
        Matcher timingMatcher = TIMING_PATTERN.matcher(line);
        if (timingMatcher.matches()) {
            // Offset 1 reads groups 2 to 5 and offset 6 reads groups 7 to 10, skipping the
            // whole-timestamp groups 1 and 6.
            long startTime = parseTimestamp(timingMatcher, 1);
            long endTime = parseTimestamp(timingMatcher, 6);
            this.textBuffer.setLength(0);
            this.tags.clear();
            while (true) {
                String textLine = bufferedReader.readLine();
                // isEmpty is also true for null, so the cue text ends at a blank line or at end of
                // input.
                if (TextUtils.isEmpty(textLine)) {
                    break;
                }
                if (this.textBuffer.length() > 0) {
                    this.textBuffer.append("<br>");
                }
                this.textBuffer.append(stripStyleTags(textLine, this.tags));
            }
            // Lines are joined with <br> so that Html.fromHtml turns them into line breaks;
            // toString then keeps only the plain characters.
            Spanned htmlSpanned = Html.fromHtml(this.textBuffer.toString());
            cues.add(new SubtitleCue(htmlSpanned.toString(), startTime));
            // The cue list therefore alternates a text entry at each start and an empty entry at
            // each end, in file order.
            cues.add(new SubtitleCue("", endTime));
            return;
        }
        Logger2.i(TAG, "Skipping invalid timing: " + line);
    }

    public final String stripStyleTags(String text, ArrayList<String> pendingTags) {
        String trimmedText = text.trim();
        StringBuilder tagStrippedText = new StringBuilder(trimmedText);
        int totalTagLength = 0;
        Matcher tagMatcher = TAG_PATTERN.matcher(trimmedText);
        while (tagMatcher.find()) {
            String tag = tagMatcher.group();
            pendingTags.add(tag);
            // Tags are removed from a copy while matching runs on the original, so each match
            // index shifts left by the length already removed. In {\an8}Hi {\i1}x the second tag,
            // at 9, is removed at 3, leaving Hi x.
            int startIndex = tagMatcher.start() - totalTagLength;
            int tagLength = tag.length();
            tagStrippedText.replace(startIndex, startIndex + tagLength, "");
            totalTagLength += tagLength;
        }
        return tagStrippedText.toString();
    }
}
