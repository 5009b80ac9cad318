package app.play;

import java.util.HashMap;
import java.util.Map;

import app.common.TimeUtils;

/**
 * What a play report says about the play beyond the player's own state: its type, where it was
 * opened from, the referrer and extra parameters. PlayEventInfo is the kind the reporters send.
 */
public abstract class PlayEvent {

    public static class PlayEventInfo extends PlayEvent {
        public String type;
        public String from;
        public String referer;
        /** How the play ended, for the play-end report. */
        public String endType;
        public long duration;
        public long startPosition;
        /** TimeUtils.now() when the event was built. */
        public long startTime;
        /** The core that played before a switch, for the statistics. */
        public String fromCore;
        public Map<String, String> extraParams = new HashMap<>();
    }

    public static final class ReportDataBuilder {
        private final PlayEventInfo info = new PlayEventInfo();

        public ReportDataBuilder setPlayType(String type) {
            info.type = type;
            return this;
        }

        public ReportDataBuilder setFrom(String from) {
            info.from = from;
            return this;
        }

        public ReportDataBuilder setReferrer(String referer) {
            info.referer = referer;
            return this;
        }

        public ReportDataBuilder setExtra(String endType) {
            info.endType = endType;
            return this;
        }

        public ReportDataBuilder setDuration(long duration) {
            info.duration = duration;
            return this;
        }

        public ReportDataBuilder setStartPosition(long startPosition) {
            info.startPosition = startPosition;
            return this;
        }

        public ReportDataBuilder setParams(Map<String, String> params) {
            if (params != null) {
                info.extraParams = params;
            }
            return this;
        }

        public PlayEvent build() {
            info.startTime = TimeUtils.now();
            return info;
        }
    }
}
