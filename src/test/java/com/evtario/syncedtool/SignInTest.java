package com.evtario.syncedtool;

import android.app.Activity;
import android.content.Intent;

import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.activities.MainActivity;
import com.evtario.syncedtool.activities.WelcomeActivity;
import com.evtario.syncedtool.util.AuthUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubhost.HostTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostTestRunner.class)
public class SignInTest {
    @Test
    public void launcherSignedOutShowsWelcome() {
        Activity main = AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(AppDriver.next(main) instanceof WelcomeActivity);
    }

    @Test
    public void signInLandsOnFileList() {
        Activity list = AppDriver.signIn();
        assertTrue(list instanceof ItemListActivity);
        assertTrue(AuthUtils.isAuthenticated(list));
        assertEquals(AppDriver.EMAIL, AuthUtils.getUsername(list));
        assertNotNull(AuthUtils.getAccountInfo(list));
    }
}
