/*
 * Holds a referrer string read from the zip comment of the file at ApkUtil.getApkPath(), saves it
 * in CampaignPrefs under "key_v1_intact_info", and exposes it as a CommentSourceInfo through
 * getSource. The constructor restores any saved value. attach stores the listener, then rereads
 * and saves the comment, and reports the resulting info.
 */
package app.comment2;

import android.text.TextUtils;

import app.datasource.BaseSourceInfo;
import app.datasource.SourceDescriptor;
import app.datasource.SourceHolder;
import app.contract.ResultListener;
import app.log.PLog;
import app.sourceinfo.CommentSourceInfo;
import app.util6.ApkUtil;
import app.util6.CampaignPrefs;
import app.zip.ZipCommentReader;

public class ZipCommentManager implements SourceHolder {

    public BaseSourceInfo referrerInfo;
    public ResultListener callback;

    public ZipCommentManager() {
        loadSavedComment();
    }

    public final void saveV1Comment() {
        String path = ApkUtil.getApkPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String comment = ZipCommentReader.getZipComment(path);
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        CampaignPrefs.putString("key_v1_intact_info", comment);
        PLog.verbose("ZipComment", " Save V1 comment = " + comment);
        applyComment(comment);
        // The listener is told only when one is attached and some info exists. An empty path or an
        // empty comment returns earlier, so in that case the listener is not called at all.
        if (callback != null && referrerInfo != null) {
            callback.onResult(referrerInfo);
        }
    }

    @Override
    public SourceDescriptor getSource() {
        return referrerInfo;
    }

    public final void loadSavedComment() {
        String referrer = CampaignPrefs.getString("key_v1_intact_info", "");
        if (!TextUtils.isEmpty(referrer)) {
            applyComment(referrer);
        }
    }

    public final void applyComment(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        // A comment equal to the current referrer ignoring case, such as "ABC" after "abc", keeps
        // the existing object.
        if (referrerInfo != null && referrer.equalsIgnoreCase(referrerInfo.getReferrer())) {
            return;
        }
        referrerInfo = new CommentSourceInfo(referrer);
    }

    @Override
    public void attach(ResultListener listener) {
        this.callback = listener;
        saveV1Comment();
    }
}
