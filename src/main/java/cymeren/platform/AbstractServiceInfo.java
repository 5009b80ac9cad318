/*
 * Base for a startable service whose identity is captured once from a ServiceDefinition and
 * rebuilt on demand as a Description. The constructor copies each definition field into a final
 * field, sending serviceName through truncateAppData first. getDescription assembles a new
 * Description from those fields on every call. getId reads its result from that Description, not
 * from a stored value. Subclasses supply the remaining StartableService behaviour.
 */
package cymeren.platform;

import android.content.Context;

import app.discovery2.StartableService;

import discovery.rpc.AccessLevel;
import discovery.rpc.Description;
import discovery.rpc.EncryptionType;
import discovery.rpc.ServiceFlags;

import java.util.List;

import util.SecurityUtil;

public abstract class AbstractServiceInfo implements StartableService {
    public final List<AccessLevel> inputs;
    public final String key;
    public final String name;
    public final List<EncryptionType> outputs;
    public final Short priority;
    public final String serviceName;
    public final List<ServiceFlags> sources;
    public final String version;
    public final Context context;
    public final String category;

    public AbstractServiceInfo(ServiceDefinition definition) {
        this.name = definition.name;
        this.inputs = definition.inputs;
        this.outputs = definition.outputs;
        this.sources = definition.sources;
        this.priority = definition.priority;
        // The stored serviceName is the output of truncateAppData under the "ServiceDescription"
        // label, so it can differ from definition.serviceName.
        this.serviceName = com.amazon.whisperlink.util.CymeRenUtil.truncateAppData(definition.serviceName, "ServiceDescription");
        this.version = definition.version;
        this.category = definition.category;
        this.context = definition.context;
        this.key = definition.key;
    }

    @Override
    public String getId() {
        // Builds a complete Description only to read its id, so each call allocates a new object.
        return getDescription().getId();
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public Description getDescription() {
        Description description = new Description();
        description.setName(this.name);
        // An empty list leaves the matching Description setting unset rather than set to an empty
        // list; each list is copied into an array and passed through SecurityUtil.toList.
        if (this.inputs.size() != 0) {
            List<AccessLevel> inputList = this.inputs;
            description.setAccessLevels(SecurityUtil.toList(inputList.toArray(new AccessLevel[inputList.size()])));
        }
        if (this.outputs.size() != 0) {
            List<EncryptionType> outputList = this.outputs;
            description.setEncryptionTypes(SecurityUtil.toList(outputList.toArray(new EncryptionType[outputList.size()])));
        }
        if (this.sources.size() != 0) {
            List<ServiceFlags> sourceList = this.sources;
            description.setServiceFlags(SecurityUtil.toList(sourceList.toArray(new ServiceFlags[sourceList.size()])));
        }
        Short priority = this.priority;
        // A null priority likewise leaves the Description's priority unset.
        if (priority != null) {
            description.setPriority(priority);
        }
        description.setServiceName(this.serviceName);
        return description;
    }
}
