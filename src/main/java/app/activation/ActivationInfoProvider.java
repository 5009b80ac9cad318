/*
 * Presents the activation settings held by the ActivationManager instance through the TaskConfig
 * interface. Every getter looks the config up again on each call, so a config stored later by
 * setCallback is picked up without rebuilding this object. While no config is stored, the getters
 * fall back to an empty app key, false for every flag and a null logger. Only the context comes
 * from elsewhere, from AppContextHolder.
 */
package app.activation;

import android.content.Context;

import app.config.ActivationConfig;
import app.context.AppContextHolder;
import app.contract.OptionSource;
import task.TaskConfig;

public class ActivationInfoProvider implements TaskConfig {

  @Override public Context getContext() {
    return AppContextHolder.get();
  }

  @Override public String getAppKey() {
    ActivationConfig config = getConfig();
    if (config != null) {
      return config.getAppKey();
    }
    return "";
  }

  @Override public boolean isDebug() {
    ActivationConfig config = getConfig();
    if (config != null) {
      return config.isDebug();
    }
    return false;
  }

  @Override public boolean isWifiOnly() {
    ActivationConfig config = getConfig();
    if (config != null) {
      return config.isWifiOnly();
    }
    return false;
  }

  @Override public OptionSource getLogger() {
    ActivationConfig config = getConfig();
    if (config != null) {
      return config.getLogger();
    }
    return null;
  }

  @Override public boolean isEnabled() {
    ActivationConfig config = getConfig();
    if (config != null) {
      return config.isEnabled();
    }
    return false;
  }

  @Override public boolean isProxyEnabled() {
    ActivationConfig config = getConfig();
    if (config != null) {
      return config.isProxyEnabled();
    }
    return false;
  }

  @Override public boolean isCacheEnabled() {
    ActivationConfig config = getConfig();
    if (config != null) {
      return config.isCacheEnabled();
    }
    return false;
  }

  /**
   * Resolves through ActivationManager.getInstance, so it relies on ServiceProvider returning that
   * manager for Listener.class.
   */
  public final ActivationConfig getConfig() {
    return ActivationManager.getInstance().getConfig();
  }
}
