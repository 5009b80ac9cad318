/*
 * Measures one HTTP resource: it opens the resource through HttpSource, times the open, then reads
 * a bounded amount of the body and times that too. The results, or the text of any failure, go
 * into one JSONObject that collect always returns. destroy only raises a volatile flag, which
 * collect checks before opening and again before reading; this is how ProbeRunner.stop cuts a
 * resource probe short.
 */
package app.network;

import android.os.SystemClock;

import androidx.compose.runtime.internal.StabilityInferred;

import app.datasource.impl.HttpSource;

import com.raldebex.dl.stream.MediaStream;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@StabilityInferred(parameters = 0)
public final class ResourceProbe implements NetProbe {
    public final ResourceData data;
    public volatile boolean destroyed;

    public ResourceProbe(ResourceProbe.ResourceData resourceData) {

        super();
        this.data = resourceData;
    }


    @Override
    public JSONObject collect() throws JSONException {

        JSONObject objData = new JSONObject();
        objData.put("url", this.data.getUrl());
        // Headers are stored as their String.valueOf text, so a null map appears as "null".
        objData.put("requestExtHeader",String.valueOf(this.data.getExtHeader()));

        HttpSource httpSource = null;
        try {
            if (this.destroyed) {
                throw new InterruptedException("current resource is destroy!");
            }
            long startRequestTim = SystemClock.uptimeMillis();
            httpSource = new HttpSource("", this.data.getUrl(), 0L, -1L, null);
            MediaStream.StreamResponse streamResponse = httpSource.open();
            objData.put("respHeaders",streamResponse.getHeaders());
            // requestCost covers construction and open of the HttpSource, in uptime milliseconds.
            long cost = SystemClock.uptimeMillis() - startRequestTim;
            objData.put("requestCost",String.valueOf(cost));

            if (this.destroyed) {
                throw new InterruptedException("current resource is destroy!");
            }

            long startReadTim = SystemClock.uptimeMillis();

            byte[] buffer = new byte[32768];
            long readLength = 0;
            // Caps the read at 64 KiB: 65536 when the length is unknown (negative), else the
            // smaller of the two, e.g. a 40000-byte body gives a limit of 40000.
            long limit = streamResponse.getContentLength() < 0 ? 65536 : Math.min(65536, streamResponse.getContentLength());

            // Reads come in chunks of up to 32768 bytes and stop at the limit or at end of stream,
            // whichever comes first.
            while (readLength < limit) {
                int count=httpSource.read(buffer,0,32768);
                if (count == -1) {
                    break;
                }
                readLength += count;
            }

            cost = SystemClock.uptimeMillis() - startReadTim;
            objData.put("readLength",String.valueOf(readLength));
            objData.put("readDataCost",String.valueOf(cost));
        } catch (Exception e) {
            // The InterruptedException from a destroyed probe lands here too, so it becomes an
            // error entry instead of ending the run.
            objData.put("error",e.toString());
        } finally {
            if (httpSource != null) {
                httpSource.close();
            }
        }
        return objData;
    }

    @Override
    public void destroy() {
        this.destroyed = true;
    }

    @StabilityInferred(parameters = 0)
    public static final class ResourceData {

        public final String url;
        public final Map<String, String> extHeader;

        public ResourceData(String url, Map<String, String> extHeader) {

            super();
            this.url = url;
            this.extHeader = extHeader;
        }

        public Map<String, String> getExtHeader() {
            return this.extHeader;
        }

        public String getUrl() {
            return this.url;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (other instanceof ResourceProbe.ResourceData) {
                ResourceProbe.ResourceData that = (ResourceProbe.ResourceData) other;
                if (Objects.equals(this.url, that.url) && Objects.equals(this.extHeader, that.extHeader)) {
                    return true;
                }
            }
            return false;

        }

        @Override
        public int hashCode() {
            // Combines the hashes as url * 31 + headers, with null headers counting as 0,
            // consistent with equals.
            int urlHash = this.url.hashCode();
            int headerHash = this.extHeader == null ? 0 : this.extHeader.hashCode();
            return urlHash * 31 + headerHash;
        }

        @Override
        public String toString() {
            return "Data(url=" + this.url + ", extHeader=" + this.extHeader + ")";
        }
    }
}
