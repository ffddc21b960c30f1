// Stand-in for TapTap's anti-addiction kit: its real-name service can't be reached here. It holds
// the age limit of the user that AntiAddictionUIKit signed in, -1 while none is.
package com.tapsdk.antiaddiction;

public class AntiAddictionKit {

    private static int sAgeLimit = -1;

    public static int currentUserAgeLimit() {
        return sAgeLimit;
    }

    public static void setCurrentUserAgeLimit(int ageLimit) {
        sAgeLimit = ageLimit;
    }
}
