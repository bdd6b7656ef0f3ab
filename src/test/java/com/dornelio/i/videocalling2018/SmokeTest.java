package com.dornelio.i.videocalling2018;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest
{
    @Test
    public void home()
    {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Incoming Service off", a.txt_incoming_service_onoff.getText().toString());
    }
}
