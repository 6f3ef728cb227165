package com.platform.main.sdk.base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.NoExit;
import testsupport.Start;

/**
 * The README's start of the game activity (not one of the tests: run it by name). The stand-in
 * account server takes the app given as -Dappid and -Dappkey (2002 and key-2002 when not given).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void run() throws Exception {
        NoExit.install();
        try {
            Start.run(GameActivity.class, System.getProperty("appid", "2002"), System.getProperty("appkey", "key-2002"));
        } finally {
            NoExit.uninstall();
        }
    }
}
