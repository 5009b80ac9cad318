// Stand-in for the Amazon WhisperLink SDK's config listener (com.amazon.whisperlink.platform.config.
// ConfigListener), which no registry serves: registered with a key so it hears of changes to it.
package com.amazon.whisperlink.platform.config;

public interface ConfigListener {
}
