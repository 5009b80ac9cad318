/*
 * Static helpers for subtitle text and translation. getSubtitleTexts flattens a SubtitleEntity
 * into per-language lists of cue texts. attachTranslations and copyWithTranslations go the other
 * way: they rebuild cues from per-language text lists, keeping each cue's timing and taking its
 * text from the same position. findSubtitlePath reads the saved subtitle path of a player
 * session's current video, and getTranslateLanguage gives the stored translation language, falling
 * back to "en".
 */
package subtitle2;

import android.content.Context;

import collections.CollectionUtils2;

import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.subtitle.viewmodel.LanguageModelViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.decoder.VideoPlayerPresenter;

import kotlin.jvm.internal.Intrinsics;

import app.player3.PlayerUIEntity;

import subtitle.SubtitleCue;

import subtitle.SubtitleEntity;

import kotlin.text.StringsKt;

public final class SubtitleHelper {
    /**
     * Singleton instance; every method is static and the class holds no state.
     */
    public static final SubtitleHelper INSTANCE = new SubtitleHelper();

    /**
     * Builds a new entity that copies title and source and gets its cues rebuilt by
     * attachTranslations. A null source entity gives an empty new SubtitleEntity, never null.
     */
    public static final SubtitleEntity copyWithTranslations(HashMap<String, List<String>> translateLangMap, SubtitleEntity subtitleEntity) {
        Intrinsics.checkNotNullParameter(translateLangMap, "translateLangMap");
        SubtitleEntity subtitleEntityNew = new SubtitleEntity();
        if (subtitleEntity != null) {
            subtitleEntityNew.setTitle(subtitleEntity.getTitle());
            subtitleEntityNew.setSource(subtitleEntity.getSource());
            // If the language counts differ, attachTranslations returns an empty map, so the copy
            // keeps title and source but has no cues.
            subtitleEntityNew.setSubtitleMap(attachTranslations(translateLangMap, subtitleEntity.getSubtitleMap()));
        }
        return subtitleEntityNew;
    }

    /**
     * Follows current video, then VideoInfo, then history info, then the saved subtitle path; a
     * null at any step gives "" rather than null.
     */
    public static final String findSubtitlePath(String sessionTag) {
        Intrinsics.checkNotNullParameter(sessionTag, "sessionTag");
        PlayerUIEntity videoEntity = VideoPlayerPresenter.getOrCreate(sessionTag).getCurrentVideo();
        String subtitlePath = "";
        if (videoEntity != null) {
            VideoInfo videoInfo = videoEntity.getVideoInfo();
            if (videoInfo != null) {
                VideoHistoryInfo historyInfo = videoInfo.getHistoryInfo();
                if (historyInfo != null) {
                    String path = historyInfo.getSubbtitlePath();
                    if (path != null) {
                        subtitlePath = path;
                    }
                }
            }
        }
        return subtitlePath;
    }

    public static final String getTranslateLanguage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String language = LanguageModelViewModel.Companion.getLanguage(context);
        // isBlank also treats whitespace-only values as missing, so "  " falls back to "en" too.
        if (StringsKt.isBlank(language)) {
            return "en";
        }
        return language;
    }

    /**
     * Returns a new map with a new cue list for each language in subtitleMap. The cue at index n
     * copies start and end time from source cue n and takes its text from position n of that
     * language's translation list. The input cues are not modified.
     */
    public static final HashMap<String, List<SubtitleCue>> attachTranslations(HashMap<String, List<String>> translateLangMap, HashMap<String, List<SubtitleCue>> subtitleMap) {
        Intrinsics.checkNotNullParameter(translateLangMap, "translateLangMap");
        HashMap<String, List<SubtitleCue>> subtitleActualTexts = new HashMap<>();
        // Runs only when subtitleMap is non-null, translations are non-empty and both maps have
        // the same number of languages; otherwise the result is empty. Sizes are compared rather
        // than keys, so a language missing from translateLangMap still gets its cues, all with
        // empty text.
        if (subtitleMap != null && !translateLangMap.isEmpty() && translateLangMap.size() == subtitleMap.size()) {
            for (Map.Entry<String, List<SubtitleCue>> entry : subtitleMap.entrySet()) {
                Intrinsics.checkNotNullExpressionValue(entry, "iterator.next()");
                String language = entry.getKey();
                Intrinsics.checkNotNullExpressionValue(language, "entity.key");
                List<SubtitleCue> smap = entry.getValue();
                Intrinsics.checkNotNullExpressionValue(smap, "entity.value");
                List<SubtitleCue> subtitleCues = new ArrayList<>();
                int indexCue = 0;
                for (SubtitleCue cue : smap) {
                    // i holds the next index, and indexCue advances only after the cue is built,
                    // so each lookup uses the cue's own position starting at 0.
                    int i = indexCue + 1;
                    SubtitleCue newCue = new SubtitleCue();
                    newCue.setEndTime(cue.getEndTime());
                    newCue.setStartTime(cue.getStartTime());
                    List<String> trans = translateLangMap.get(language);
                    String text = "";
                    if (trans != null) {
                        // Translation at the same position, or empty when the list is shorter
                        String translated = indexCue >= 0 && indexCue <= CollectionUtils2.getLastIndex(trans) ? trans.get(indexCue) : "";
                        // Example: 3 cues with translations ["a", "b"] give texts "a", "b" and "".
                        // A null element in the list also gives "".
                        if (translated != null) {
                            text = translated;
                        }
                    }
                    newCue.setText(text);
                    subtitleCues.add(newCue);
                    indexCue = i;
                }
                subtitleActualTexts.put(language, subtitleCues);
            }
        }
        return subtitleActualTexts;
    }

    /**
     * Keeps each language key and the cue order, so position n of each text list matches cue n,
     * which is the alignment attachTranslations relies on when rebuilding cues.
     */
    public static final HashMap<String, List<String>> getSubtitleTexts(SubtitleEntity subtitleEntity) {
        Intrinsics.checkNotNullParameter(subtitleEntity, "subtitleEntity");
        HashMap<String, List<String>> subtitleTexts = new HashMap<>();
        HashMap<String, List<SubtitleCue>> subtitleMap = subtitleEntity.getSubtitleMap();
        // A null cue map gives an empty result rather than null.
        if (subtitleMap != null) {
            for (Map.Entry<String, List<SubtitleCue>> entry : subtitleMap.entrySet()) {
                Intrinsics.checkNotNullExpressionValue(entry, "iterator.next()");
                List<SubtitleCue> value = entry.getValue();
                List<String> subtitles = new ArrayList<>();
                for (SubtitleCue subtitleCue : value) {
                    subtitles.add(subtitleCue.getText());
                }
                String language = entry.getKey();
                Intrinsics.checkNotNullExpressionValue(language, "langKey");
                subtitleTexts.put(language, subtitles);
            }
        }
        return subtitleTexts;
    }
}
