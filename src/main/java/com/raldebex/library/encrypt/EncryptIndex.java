package com.raldebex.library.encrypt;

import android.graphics.Bitmap;

/**
 * The index of an encrypted media file: the lengths of its hidden parts, the source video's
 * properties and the metadata the tag strategies read from the file's tag.
 */
public class EncryptIndex {

    private int encryptVersion;
    private int type;
    private int key;
    private int errorCode;
    private boolean verifySuccess = true;
    private boolean decryptVersionFit = true;
    private long encryptVideoLen;
    private long videoLen;
    private int audioAddLen;
    private int thumbnailAddLen;
    private int videoDuration;
    private int audioDuration;
    private int videoWidth;
    private int videoHeight;
    private int videoDegree;
    private String metaData;
    private String videoMimeType;
    private String appVersion;
    private String appChannel;
    private String appName;
    private String videoSource;
    private String videoId;
    private String encryptTime;
    private byte[] thumbnailByteArray;
    private Bitmap thumbnailBitmap;

    public int getEncryptVersion() { return encryptVersion; }
    public void setEncryptVersion(int encryptVersion) { this.encryptVersion = encryptVersion; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getKey() { return key; }
    public void setKey(int key) { this.key = key; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public boolean isVerifySuccess() { return verifySuccess; }
    public void setVerifySuccess(boolean verifySuccess) { this.verifySuccess = verifySuccess; }
    public boolean isDecryptVersionFit() { return decryptVersionFit; }
    public void setDecryptVersionFit(boolean decryptVersionFit) { this.decryptVersionFit = decryptVersionFit; }
    public long getEncryptVideoLen() { return encryptVideoLen; }
    public void setEncryptVideoLen(long encryptVideoLen) { this.encryptVideoLen = encryptVideoLen; }
    public long getVideoLen() { return videoLen; }
    public void setVideoLen(long videoLen) { this.videoLen = videoLen; }
    public int getAudioAddLen() { return audioAddLen; }
    public void setAudioAddLen(int audioAddLen) { this.audioAddLen = audioAddLen; }
    public int getThumbnailAddLen() { return thumbnailAddLen; }
    public void setThumbnailAddLen(int thumbnailAddLen) { this.thumbnailAddLen = thumbnailAddLen; }
    public int getVideoDuration() { return videoDuration; }
    public void setVideoDuration(int videoDuration) { this.videoDuration = videoDuration; }
    public int getAudioDuration() { return audioDuration; }
    public void setAudioDuration(int audioDuration) { this.audioDuration = audioDuration; }
    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
    public int getVideoDegree() { return videoDegree; }
    public void setVideoDegree(int videoDegree) { this.videoDegree = videoDegree; }
    public String getMetaData() { return metaData; }
    public void setMetaData(String metaData) { this.metaData = metaData; }
    public String getVideoMimeType() { return videoMimeType; }
    public void setVideoMimeType(String videoMimeType) { this.videoMimeType = videoMimeType; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getAppChannel() { return appChannel; }
    public void setAppChannel(String appChannel) { this.appChannel = appChannel; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getVideoSource() { return videoSource; }
    public void setVideoSource(String videoSource) { this.videoSource = videoSource; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getEncryptTime() { return encryptTime; }
    public void setEncryptTime(String encryptTime) { this.encryptTime = encryptTime; }
    public byte[] getThumbnailByteArray() { return thumbnailByteArray; }
    public void setThumbnailByteArray(byte[] thumbnailByteArray) { this.thumbnailByteArray = thumbnailByteArray; }
    public Bitmap getThumbnailBitmap() { return thumbnailBitmap; }
    public void setThumbnailBitmap(Bitmap thumbnailBitmap) { this.thumbnailBitmap = thumbnailBitmap; }
}
