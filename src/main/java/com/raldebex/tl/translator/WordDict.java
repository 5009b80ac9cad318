/*
 * Collects dictionary data for one source word: definitions, examples, explanations and synonyms,
 * each in its own collection. The collections are created empty and never replaced; callers fill
 * them through the getters, which return the live objects, and the four JSON methods serialize the
 * current contents with a new Gson each time.
 */
package com.raldebex.tl.translator;

import androidx.collection.ArrayMap;

import kotlin.Pair;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class WordDict {
    /**
     * Keys map to lists of maps from a string to a list of strings, which Gson writes as nested
     * JSON objects and arrays.
     */
    private final ArrayMap<String, List<Map<String, List<String>>>> mWordDef;
    private final List<String> mExample;
    private final String word;
    private final ArrayMap<String, List<String>> mWordSynonymy = new ArrayMap<>();
    private final ArrayMap<String, List<Pair<String, String>>> mWordExplain = new ArrayMap<>();


    public WordDict(String word) {
        this.word = word;

        this.mWordDef = new ArrayMap<>();
        this.mExample = new ArrayList<>();
    }

    public final String defJson() {
        String json = new Gson().toJson(mWordDef);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(mWordDef)");
        return json;
    }

    /**
     * An empty list serializes as "[]"; the map-based methods give "{}" when empty.
     */
    public final String exampleJson() {
        String json = new Gson().toJson(mExample);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(mExample)");
        return json;
    }

    public final String explainJson() {
        // Gson writes each Pair in the lists as an object built from its fields.
        String json = new Gson().toJson(mWordExplain);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(mWordExplain)");
        return json;
    }

    public final List<String> getMExample() {
        return this.mExample;
    }

    public final ArrayMap<String, List<Map<String, List<String>>>> getMWordDef() {
        return this.mWordDef;
    }

    public final ArrayMap<String, List<Pair<String, String>>> getMWordExplain() {
        return this.mWordExplain;
    }

    public final ArrayMap<String, List<String>> getMWordSynonymy() {
        return this.mWordSynonymy;
    }

    public final String getWord() {
        return this.word;
    }

    public final String synonmyJson() {
        String json = new Gson().toJson(mWordSynonymy);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(mWordSynonymy)");
        return json;
    }
}
