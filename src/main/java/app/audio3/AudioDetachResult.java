/*
 * Result of audio detaching, holding ConvertResult's code, message and elapsed time.
 */
package app.audio3;

import app.ffmpeg.ConvertResult;

public class AudioDetachResult extends ConvertResult {

    public AudioDetachResult(int code, String message, long costTime) {
        super(code, message, costTime);
    }
}
