/*
 * Base for FFmpeg-backed conversion jobs: subclasses supply a duration and override convert or
 * convertInternal, while shared helpers turn FFmpeg status codes into an error message and a
 * ConvertResult. errorMsg is shared state written by setErrorMsg, setErrorDetail and the progress
 * reporter, and buildResult later folds it into the failure message, so error text must be set
 * before buildResult is called.
 */
package app.ffmpeg;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Cmd 转换任务基类
 */
public abstract class ConvertTask {
    public String errorMsg = "";

    /**
     * ProgressReporter multiplies this value by 1000 to scale FFmpeg progress; returning 0 or less
     * makes it use the duration FFmpeg reports instead.
     */
    public abstract int getDuration();

    // 用于最大进度 (主要是给gif使用)
    public int getProgressCap() {
        // Share of the 100-point scale given to the FFmpeg phase; the default of 100 leaves
        // progress unscaled.
        return 100;
    }

    public void cancel() {
        // Stops whatever the shared FFmpeg handler is running, not only this task's command.
        FFmpegInvoker.stopFFmpeg();
    }

    public void setErrorMsg(String err) {
        this.errorMsg = err;
    }

    public void setErrorCode(int errCode) {
        // Maps the code to its stock message with no detail suffix.
        this.setErrorDetail(errCode, "");
    }

    public void setErrorDetail(int errCodeType, String detailMsg) {
        switch(errCodeType) {
            case -7:
                this.errorMsg = "FFmpeg is running, try again later please!";
                break;
            case -5:
                this.errorMsg = "double encrypt video, decrypt audio fail!";
                break;
            case -4:
                this.errorMsg = "FFmpeg not exist or invoke exception!";
                break;
            case -1:
                this.errorMsg = "input file is empty or not exist!";
                break;
            default:
                this.errorMsg = "FFmpeg execute error!";
                break;
        }

        // For example, code -1 with detail "RetrieveFrame" gives "input file is empty or not
        // exist!--RetrieveFrame".
        if (detailMsg != null && !detailMsg.isEmpty()) {
            this.errorMsg = this.errorMsg + "--" + detailMsg;
        }
    }

    public ConvertResult buildResult(int result, long costTime) {
        String msgStr = "";
        int code = result;
        // FFmpeg returns 0 on success, but results report success as 1.
        if (result == 0) {
            code = 1;
            msgStr = "execute success";
        } else {
            msgStr = "execute fail, errCode=" + code + "--errMsg=" + this.errorMsg;
            // Codes -9, -8, -7, -6, -5, -4 and -1 pass through, and anything else, including -3,
            // -2 and positive values, becomes -99. The message keeps the original code, so result
            // 3 gives code -99 with "errCode=3".
            switch(code) {
                case -9:
                case -8:
                case -7:
                case -6:
                case -5:
                case -4:
                case -1:
                    break;
                case -3:
                case -2:
                default:
                    code = -99;
            }
        }

        return this.newResult(code, msgStr, costTime);
    }

    public ConvertResult newResult(int code, String msg, long costTime) {
        return new ConvertResult(code, msg, costTime);
    }

    public ConvertResult convert(@NonNull Context context, @NonNull String inputPath, @NonNull String outputPath, int startTimeMs, int durationMs) {
        // Entry point with no resolution or rotation: width, height and rotation are all passed as
        // 0.
        return convertInternal(context, inputPath, outputPath, startTimeMs, durationMs, 0, 0, 0);
    }

    public ConvertResult convertInternal(@NonNull Context context, @NonNull String inputPath, @NonNull String outputPath, int startTimeMs, int durationMs, int width, int height, int rotation) {
        // The default yields null; subclasses that run a conversion override this or convert.
        return null;
    }
}
