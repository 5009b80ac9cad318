// Stand-in for the Fire TV's HDMI service (com.amazon.android.service.hdmi.AmazonHdmiServiceManager,
// the "AmazonHdmiService" system service), which no registry serves: a device service, not rebuilt;
// no such system service is registered here, and turning the TV on does nothing.
package com.amazon.android.service.hdmi;

public class AmazonHdmiServiceManager {
    public void turnTvOn() {
    }
}
