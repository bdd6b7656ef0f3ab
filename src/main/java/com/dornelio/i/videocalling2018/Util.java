package com.dornelio.i.videocalling2018;

public class Util
{
    /**
     * The speaker is off when a call starts; OutgoingcallActivity.loudSpeaker flips this.
     */
    public static boolean speakerOff = true;
}
