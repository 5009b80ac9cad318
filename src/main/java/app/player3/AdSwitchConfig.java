/*
 * Reads ad and player-UI settings from ConfigManager sections. Each boolean is true only when the
 * stored integer is exactly 1, and a missing key falls back to 0, which gives false.
 */
package app.player3;

import app.config3.ConfigManager;

public final class AdSwitchConfig {
  public static final AdSwitchConfig INSTANCE = new AdSwitchConfig();

  public static final boolean isVideoEndShow() {
    return ConfigManager.INSTANCE.getSection("app_ad_control", "video_switch_native")
        .getInt("show_video_end", 0) == 1;

  }

  public static final boolean isVideoSwitchShow() {
    return ConfigManager.INSTANCE.getSection("app_ad_control", "video_switch_native")
        .getInt("show_video_switch", 0) == 1;

  }

  public static final boolean isTranslateShown() {
    return ConfigManager.INSTANCE.getSection("player_ui", "subtitle").getInt("is_show_translate", 0) == 1;
  }

  public static final int getNewUserGuidePercent() {
    // The guide percentage falls back to 5 when the key is absent.
    return ConfigManager.INSTANCE.getSection("base", "percent_report")
        .getInt("new_user_guide", 5);
  }
}
