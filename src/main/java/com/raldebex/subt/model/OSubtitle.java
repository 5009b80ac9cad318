package com.raldebex.subt.model;

import com.google.gson.annotations.SerializedName;

/**
 * One subtitle file found by an online subtitle search, with the fields of the search service's
 * answer: its file name, language, format, size in bytes, the length of the movie it was made for
 * (0 when unknown) and the link of its gzipped file.
 */
public class OSubtitle {
    @SerializedName("SubFileName")
    private String subFileName;
    @SerializedName("LanguageName")
    private String languageName;
    @SerializedName("SubLanguageID")
    private String subLanguageId;
    @SerializedName("SubFormat")
    private String subFormat;
    @SerializedName("SubSize")
    private String subSize;
    @SerializedName("MovieTimeMS")
    private long movieTimeMS;
    @SerializedName("SubDownloadLink")
    private String subDownloadLink;

    public String getSubFileName() {
        return subFileName;
    }

    public void setSubFileName(String subFileName) {
        this.subFileName = subFileName;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getSubLanguageId() {
        return subLanguageId;
    }

    public void setSubLanguageId(String subLanguageId) {
        this.subLanguageId = subLanguageId;
    }

    public String getSubFormat() {
        return subFormat;
    }

    public void setSubFormat(String subFormat) {
        this.subFormat = subFormat;
    }

    public String getSubSize() {
        return subSize;
    }

    public void setSubSize(String subSize) {
        this.subSize = subSize;
    }

    public long getMovieTimeMS() {
        return movieTimeMS;
    }

    public void setMovieTimeMS(long movieTimeMS) {
        this.movieTimeMS = movieTimeMS;
    }

    public String getSubDownloadLink() {
        return subDownloadLink;
    }

    public void setSubDownloadLink(String subDownloadLink) {
        this.subDownloadLink = subDownloadLink;
    }

    @Override
    public String toString() {
        return "OSubtitle(" + subFileName + ", " + languageName + ", " + subDownloadLink + ")";
    }
}
