/*
 * Serializable holder for a deep link: path, title, cover, audio, type, a network-stream flag, a
 * target string and a nested ExtraInfo, with Lombok accessors on most fields.
 */
package app.info;

import androidx.compose.runtime.internal.StabilityInferred;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@StabilityInferred(parameters = 0)
public final class DeepLinkInfo implements Serializable {

    @Getter
    @Setter
    public String path;

    @Getter
    @Setter
    public String title;

    @Getter
    @Setter
    public String cover;

    @Getter
    @Setter
    public String audio;

    @Getter
    @Setter
    public String type;

    /**
     * Only a setter is generated; callers read the public field directly.
     */
    @Setter
    public boolean isNetworkStream;

    /**
     * Starts as an empty ExtraInfo, so it is non-null unless reassigned through the public field;
     * it has no setter.
     */
    @Getter
    public ExtraInfo extraInfo = new ExtraInfo();

    @Setter
    public String target;

    @Override
    public String toString() {
        return "DeepLinkInfo(path="
                + path + ", title="
                + title + ", cover="
                + cover + ", audio="
                + audio + ", type="
                + type + ", isNetworkStream="
                + isNetworkStream + ", extraInfo="
                + extraInfo + ", target="
                + target + ")";
    }
}
