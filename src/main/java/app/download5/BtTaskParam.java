/*
 * Extends the generic task parameters with a task key and a list of BtFile entries.
 */
package app.download5;

import com.raldebex.dl.publish.BtFile;

import java.util.List;

public final class BtTaskParam extends TaskParam {
    public String taskKey;

    public List<BtFile> checkBtFiles;

    /**
     * All six base fields start null.
     */
    protected BtTaskParam() {
        super(null, null, null, null, null, null);
    }

    /**
     * Copies the six base fields from an existing TaskParam, turning a plain request into a BT
     * one; taskKey and checkBtFiles stay null until assigned.
     */
    BtTaskParam(TaskParam source) {
        super(source.downloadUrl, source.fileName, source.fileDirPath, source.extraObject, source.referrer, source.from);
    }

    public final List<BtFile> getCheckBtFiles() {
        return this.checkBtFiles;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    @Override
    public String toString() {
        return "BtTaskParam(taskKey='" + this.taskKey + "', " + "checkBtFiles=" + this.checkBtFiles + ", baseTaskParam=" + super.toString() + ')';
    }
}
