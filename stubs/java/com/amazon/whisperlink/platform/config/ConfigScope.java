// Stand-in for the Amazon WhisperLink SDK's config scope (com.amazon.whisperlink.platform.config.
// ConfigScope), which no registry serves: where a config value applies.
package com.amazon.whisperlink.platform.config;

public enum ConfigScope {
    AppLocal
}
