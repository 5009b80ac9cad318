/*
 * Implements UpdateConfig by reading each value live from ConfigManager, each with a fallback
 * default. Target version and the enable switch come from the update/switch section; every other
 * value comes from update/config. Nothing is cached, so each getter calls getSection again and
 * depends on ConfigManager.init having run. toString gathers the values into one braced,
 * newline-separated block.
 */
package app.update;

import app.config3.ConfigManager;
import app.config3.ConfigSection;
import app.update.api.UpdateConfig;
import app.update.model.TargetVersion;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateConfigProvider implements UpdateConfig {

    static {
        // This builds a Companion and discards it; the class holds no state.
        new Companion(null);
    }
    
    @Override
    public TargetVersion getTargetVersion(){
        // A fresh TargetVersion is passed as the default; if getObject still returns null,
        // throwNpe raises a NullPointerException.
        Object value = ConfigManager.instance.getSection("update","switch").getObject("target_version",TargetVersion.class,new TargetVersion());//与远程配置中返回的update/swith匹配
        if(value ==null){
            Intrinsics.throwNpe();
        }
        return (TargetVersion) value;
    }
    @Override
    public String getBannerUrl(){
        // The String getters fall back to null for banner, version name, description, title and
        // download URL, and to an empty string for the GP link and package name.
        return ConfigManager.instance.getSection("update","config").getString("banner_url",(String)null);
    }
    
    @Override
    public boolean isEnableInAppUpdate(){
        return ConfigManager.instance.getSection("update","config").getBoolean("enable_in_app_update",false);
    }
    
    @Override
    public String getGpLink(){
        return ConfigManager.instance.getSection("update","config").getString("gp_link","");
    }
    
    @Override
    public long getVersionCode(){
        // Returns 0 when no version code is configured.
        return ConfigManager.instance.getSection("update","config").getLong("version_code",0L);
    }
    
    @Override
    public boolean isForceUpdate(){
        return ConfigManager.instance.getSection("update","config").getBoolean("force_update",false);
    }
    
    @Override
    public String getVersionName(){
        return ConfigManager.instance.getSection("update","config").getString("version_name",(String)null);
    }
    
    @Override
    public String getDescription(){
        return ConfigManager.instance.getSection("update","config").getString("description",(String)null);
    }
    
    @Override
    public String getPackageName(){
        return ConfigManager.instance.getSection("update","config").getString("package_name","");
    }
    
    @Override
    public String getTitle(){
        return ConfigManager.instance.getSection("update","config").getString("title",(String)null);
    }
    
    @Override
    public boolean isEnabled(){
        // The switch counts as enabled only when its value is exactly 1; 0, a missing key (which
        // defaults to 0) or any other number reads as disabled.
        return ConfigManager.instance.getSection("update","switch").getInt("enable",0) ==1;
    }

    public String getDownloadUrl() {
        return ConfigManager.instance.getSection("update","config").getString("download_url",(String)null);
    }

    @Override
    public String toString(){
        // toString includes every getter except getPackageName.
        StringBuilder sb=new StringBuilder();
        sb.append("enable=").append(this.isEnabled()).append("\n");
        sb.append("target_version=").append(this.getTargetVersion()).append("\n");
        sb.append("version_name=").append(this.getVersionName()).append("\n");
        sb.append("version_code=").append(this.getVersionCode()).append("\n");
        sb.append("description=").append(this.getDescription()).append("\n");
        sb.append("banner_url=").append(this.getBannerUrl()).append("\n");
        sb.append("download_url=").append(this.getDownloadUrl()).append("\n");
        sb.append("title=").append(this.getTitle()).append("\n");
        sb.append("gp_link=").append(this.getGpLink()).append("\n");
        sb.append("force_update=").append(this.isForceUpdate()).append("\n");
        // Each line ends in a newline, so the closing brace sits on its own line after
        // force_update.
        return "{" + sb + "}";
    }

    /**
     * This is a Kotlin-style companion with no members beyond its constructors.
     */
    public static final class Companion{
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
