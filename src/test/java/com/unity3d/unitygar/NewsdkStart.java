package com.unity3d.unitygar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.NoExit;
import testsupport.Start;

/** The README's start of the newsdk program (not one of the tests: run it by name). */
@RunWith(RobolectricTestRunner.class)
public class NewsdkStart {

    @Test
    public void run() throws Exception {
        NoExit.install();
        try {
            Start.run(NewsdkActivity.class, "", "");
        } finally {
            NoExit.uninstall();
        }
    }
}
