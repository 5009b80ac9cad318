/*
 * Wraps a non-null Description and answers capability questions by testing one flag each: LOCAL in
 * the access level, EXTERNAL_ENCRYPTION in security, and REQUIRE_SYMMETRIC_DISCOVERY in the flags.
 */
package app.server;

import discovery.rpc.AccessLevel;
import discovery.rpc.Description;
import discovery.rpc.EncryptionType;
import discovery.rpc.ServiceFlags;

import util.common.FlagUtil;

public final class ServiceCapabilities {
    public final Description description;

    /**
     * Null is rejected with IllegalArgumentException, so the getters can always read the
     * description.
     */
    public ServiceCapabilities(Description description2) {
        if (description2 != null) {
            this.description = description2;
            return;
        }
        throw new IllegalArgumentException("Input service description is null");
    }

    public String getServiceName() {
        return this.description.getSid();
    }

    public boolean hasAccountHint() {
        return FlagUtil.hasFlag(this.description.getAccessLevel(), AccessLevel.LOCAL);
    }

    public boolean hasTransportType() {
        return FlagUtil.hasFlag(this.description.getSecurity(), EncryptionType.EXTERNAL_ENCRYPTION);
    }

    public boolean hasProtocolType() {
        return FlagUtil.hasFlag(this.description.getFlags(), ServiceFlags.REQUIRE_SYMMETRIC_DISCOVERY);
    }
}
