/*
 * Stand-in for the Pangle ad SDK, which no registry here serves: a plain stand-in that lets the
 * app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private final String codeId;

    AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static final class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
