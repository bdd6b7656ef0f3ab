// Stand-in for Android's hidden ITelephony, for compiling only: SDK 35's copy has no endCall().
// At run time the device's (or Robolectric's android-all) copy is the one loaded.
package com.android.internal.telephony;

public interface ITelephony
{
    boolean endCall();
}
