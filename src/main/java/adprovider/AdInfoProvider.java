/*
 * Contract for an object that supplies a name, an icon and upload parameters. Its privacy policy
 * URL defaults to one fixed address through the nested helper class.
 */
package adprovider;

import android.graphics.drawable.Drawable;

import com.raldebex.fb.custom.pojo.UploadParams;

public interface AdInfoProvider {
    String getName();
    Drawable getIcon();
    UploadParams getUploadParams();

    default String getPrivacyPolicyUrl() {
        // Unless an implementation overrides this, it gets the same constant whatever the
        // provider's own data.
        return AdInfoProviderDefaults.getPrivacyUrl(this);
    }

    public static final class AdInfoProviderDefaults {
        /** Default privacy policy url */
        public static String getPrivacyUrl(AdInfoProvider provider) {
            return "http://www.app-site.example/privacy.html";
        }
        /** No name by default */
        public static String getName(AdInfoProvider provider) {
            return null;
        }
        /** No icon by default */
        public static Drawable getIcon(AdInfoProvider provider) {
            return null;
        }
    }
}
