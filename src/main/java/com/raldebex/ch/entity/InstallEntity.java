/*
 * Holds four attribution values: pub, subpub, clickid and deepid. Gson maps them under those same
 * lowercase keys, and the class is also Java-serializable. Two static parsers build an instance
 * from a string through different helper objects, and setData merges in only non-empty values. Two
 * writers turn the fields back into text, one delimited and one JSON, and getByKey looks a value
 * up by its key name.
 */
package com.raldebex.ch.entity;

import android.text.TextUtils;

import app.params.EncryptHelper;
import app.params.InterceptorChain;
import app.util6.ParamCodec;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InstallEntity implements Serializable {

    /**
     * Fixed serial UID, so serialized instances keep loading only while the field layout stays
     * compatible.
     */
    private static final long   serialVersionUID = -2622816596196686670L;
    @SerializedName("pub")
    private              String pub;

    @SerializedName("subpub")
    private String subpub;

    @SerializedName("clickid")
    private String clickid;

    @SerializedName("deepid")
    private String deepid;

    public InstallEntity(String pub, String subPub, String clickId, String deepId) {
        this.pub = pub;
        this.subpub = subPub;
        this.clickid = clickId;
        this.deepid = deepId;
    }

    /**
     * Reads pub and subpub through dedicated getters of the helper, and clickid and deepid through
     * its generic getParam; parseV2 does the same with the other helper type.
     */
    public static InstallEntity parseV1(String $str) {
        EncryptHelper $stringUtils = new EncryptHelper($str);
        InstallEntity $install = new InstallEntity($stringUtils.getPub(),
                $stringUtils.getSubpub(),
                $stringUtils.getParam("clickid"),
                $stringUtils.getParam("deepid"));
        TextUtils.isEmpty($stringUtils.getPub());
        return $install;
    }

    public static InstallEntity parseV2(String $str) {
        InterceptorChain $stringUtils = new InterceptorChain($str);
        InstallEntity $install = new InstallEntity($stringUtils.getPub(),
                $stringUtils.getSubpub(),
                $stringUtils.getParam("clickid"),
                $stringUtils.getParam("deepid"));
        TextUtils.isEmpty($stringUtils.getPub());
        return $install;
    }

    /**
     * An unknown key gives an empty string, while a known key whose field is null gives null.
     */
    public String getByKey(String $key) {
        if ("pub".equals($key)) {
            return pub;
        }
        if ("subpub".equals($key)) {
            return subpub;
        }

        if ("clickid".equals($key)) {
            return clickid;
        }
        if ("deepid".equals($key)) {
            return deepid;
        }
        return "";
    }

    public String getClickid() {
        return clickid;
    }

    public String getDeepid() {
        return deepid;
    }

    public String getPub() {
        return pub;
    }

    public String getSubpub() {
        return subpub;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    /**
     * Only non-empty arguments overwrite, so null or "" keeps the current value; e.g. setData("a",
     * "", null, "d") changes only pub and deepid.
     */
    public void setData(String pub, String subPub, String clickId, String deepId) {
        if (!TextUtils.isEmpty(pub)) {
            setPub(pub);
        }
        if (!TextUtils.isEmpty(subPub)) {
            setSubpub(subPub);
        }
        if (!TextUtils.isEmpty(clickId)) {
            setClickid(clickId);
        }
        if (!TextUtils.isEmpty(deepId)) {
            setDeepid(deepId);
        }
    }

    public void setDeepid(String deepid) {
        this.deepid = deepid;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public void setSubpub(String subPub) {
        this.subpub = subPub;
    }

    public String toV1String() {
        Map<String, String> $map = new HashMap<>();
        $map.put("pub", getPub());
        $map.put("subpub", getSubpub());
        $map.put("clickid", getClickid());
        $map.put("deepid", getDeepid());
        // Passes the prefix "NMTP:" and the characters '`' and '=' to ParamCodec.join; null field
        // values go into the map as they are.
        return ParamCodec.join($map, "NMTP:", '`', '=');
    }


    public String toV2String() {
        Map<String, String> $map = new HashMap<>();
        $map.put("pub", getPub());
        $map.put("subpub", getSubpub());
        $map.put("clickid", getClickid());
        $map.put("deepid", getDeepid());
        return ParamCodec.toJson(
                $map);
    }
}
