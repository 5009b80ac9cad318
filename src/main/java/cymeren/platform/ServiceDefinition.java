package cymeren.platform;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import discovery.rpc.AccessLevel;
import discovery.rpc.EncryptionType;
import discovery.rpc.ServiceFlags;

/**
 * A service an app declares in its WhisperPlay XML: its friendly name (name), access levels
 * (inputs), encryption (outputs), flags (sources), priority, service id (serviceName), version,
 * category, the app that hosts it (context) and the component started for it (key).
 */
public class ServiceDefinition {
    public String name;
    public List<AccessLevel> inputs = new ArrayList<>();
    public List<EncryptionType> outputs = new ArrayList<>();
    public List<ServiceFlags> sources = new ArrayList<>();
    public Short priority;
    public String serviceName;
    public String version;
    public String category;
    public Context context;
    public String key;
}
