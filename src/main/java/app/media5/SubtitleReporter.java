/*
 * Sends "subtitle_parse" analytics events: a "start" event with the source path and its suffix,
 * and a "result" event that adds the mime type, elapsed time, status, message and subtitle.
 */
package app.media5;

import analytics.ServiceLocator;

import app.play.FileUtils;

import subtitle.SubtitleInfo;

public class SubtitleReporter {
    public static void reportResult(SubtitleInfo info) {
        // Numeric fields are converted to strings because every value is added as a string pair.
        ServiceLocator.getService("subtitle_parse").add("type", "result").add("source_path", info.sourcePath).add("mime_type", info.mimeType).add("suffix", FileUtils.getSuffix(info.sourcePath)).add("used_time", String.valueOf(info.usedTime)).add("status", String.valueOf(info.status)).add("msg", info.message).add("subtitle", info.subtitle).report();
    }

    public static void reportStart(String sourcePath) {
        ServiceLocator.getService("subtitle_parse").add("type", "start").add("source_path", sourcePath).add("suffix", FileUtils.getSuffix(sourcePath)).report();
    }
}
