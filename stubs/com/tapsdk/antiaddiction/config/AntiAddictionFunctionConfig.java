// Stand-in for TapTap's anti-addiction kit settings: the stand-in kit has no limits to switch.
package com.tapsdk.antiaddiction.config;

public class AntiAddictionFunctionConfig {

    public static class Builder {

        /**
         * Both switches ignore their flag here; the real builder keeps them for the kit.
         */
        public Builder enablePaymentLimit(boolean enable) {
            return this;
        }

        public Builder enableOnLineTimeLimit(boolean enable) {
            return this;
        }

        public AntiAddictionFunctionConfig build() {
            return new AntiAddictionFunctionConfig();
        }
    }
}
