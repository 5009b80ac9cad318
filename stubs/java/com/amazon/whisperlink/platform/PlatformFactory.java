// Stand-in for the Amazon WhisperLink SDK's platform factory (com.amazon.whisperlink.platform.b),
// which no registry serves: what a platform host names as the maker of its platform. Nothing
// calls it here.
package com.amazon.whisperlink.platform;

public interface PlatformFactory {
}
