package com.lantafen.b1_sqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void initThenLoginReportsTheUserToUnity() throws Exception {
        Game game = new Game();
        String login = game.login("{\"uid\":\"u1\",\"timestamp\":\"100\",\"sign\":\"s1\",\"isNewUser\":\"0\",\"isGuest\":\"1\"}");
        assertTrue(login, login.contains("\"uid\":\"u1\""));
        assertTrue(login.contains("\"sign\":\"s1\""));
    }
}
