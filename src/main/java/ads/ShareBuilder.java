package ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The system share sheet for a text and an optional file: ACTION_SEND with the given type, the
 * file granted for reading.
 */
public final class ShareBuilder {
    private final Activity activity;
    private final String title;
    private final String type;
    private final String text;
    private final Uri stream;

    private ShareBuilder(Builder builder) {
        activity = builder.activity;
        title = builder.title;
        type = builder.type;
        text = builder.text;
        stream = builder.stream;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static final class Builder {
        private final Activity activity;
        private String title;
        private String type = "text/plain";
        private String text;
        private Uri stream;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setStream(Uri stream) {
            this.stream = stream;
            return this;
        }

        public ShareBuilder build() {
            return new ShareBuilder(this);
        }
    }
}
