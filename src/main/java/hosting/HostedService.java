package hosting;

import android.content.Intent;

import cymeren.platform.AbstractServiceInfo;
import cymeren.platform.ServiceDefinition;

/**
 * A service an app of this device declares in its WhisperPlay XML: started on demand by starting
 * the app's component named by the definition's key.
 */
public class HostedService extends AbstractServiceInfo {
    public HostedService(ServiceDefinition definition) {
        super(definition);
    }

    @Override
    public String getAppId() {
        return context.getPackageName();
    }

    @Override
    public void start() {
        context.startService(new Intent().setClassName(context.getPackageName(), key));
    }
}
