/*
 * Checks that UserVipUtils.isVip reports VIP only when a stored user exists whose VIP time,
 * fetched from the stub server, is not earlier than the server time kept in AppPrefs. The refresh
 * is asynchronous, so the test waits until the database user row carries a VIP time before
 * asserting.
 */
package com.peldalor.video.main.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserVipUtilsTest {

    @Test
    public void vipIsTheUsersVipTimeFromTheServerAgainstTheServersTime() throws Exception {
        StubServer server = TestDevice.start();
        assertFalse(UserVipUtils.isVip());
        UserEntity user = new UserEntity();
        user.setUser_id("vip-user");
        LocalDatabase.replaceUser(user);
        // A user row with no VIP time is still not VIP.
        assertFalse(UserVipUtils.isVip());

        server.addVipTime("vip-user", 30);
        UserVipUtils.refreshUserInfo();
        TestDevice.waitFor(() -> LocalDatabase.findUser().getVip_timevip() != null);
        assertTrue(UserVipUtils.isVip());

        // The server's time, not the device's, is what the VIP time is held against.
        int vipTime = Integer.parseInt(LocalDatabase.findUser().getVip_timevip());
        // A server time equal to the VIP time still counts as VIP, so the bound is inclusive; one
        // second more ends it.
        AppPrefs.setVipNowTime(vipTime);
        assertTrue(UserVipUtils.isVip());
        AppPrefs.setVipNowTime(vipTime + 1);
        assertFalse(UserVipUtils.isVip());
    }
}
