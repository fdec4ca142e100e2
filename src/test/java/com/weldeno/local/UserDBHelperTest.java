/*
 * Tests the saved-account store in UserDBHelper against Robolectric's application context: adding,
 * updating, reading, listing and deleting LoginUserInfo rows. The list is read newest first and
 * holds at most ten users, so the tests sleep a few milliseconds between writes to give each row a
 * distinct time for that order.
 */
package com.weldeno.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.weldeno.moduel.login.LoginUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDBHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static LoginUserInfo user(String id) {
        LoginUserInfo info = new LoginUserInfo();
        info.userId = id;
        info.userName = "user" + id + "@mail.vn";
        info.passwd = "pw" + id;
        info.type = 0;
        return info;
    }

    @Test
    public void savesUpdatesAndKeepsTheNewestFirst() throws Exception {
        UserDBHelper.addUser(context, user("1"));
        Thread.sleep(2);
        UserDBHelper.addUser(context, user("2"));
        // a user already saved is not inserted twice
        LoginUserInfo again = user("1");
        again.passwd = "changed";
        // Adding an existing user id leaves the stored row alone, so the password stays pw1.
        UserDBHelper.addUser(context, again);
        assertEquals("pw1", UserDBHelper.getUser(context, "1").passwd);

        Thread.sleep(2);
        again.autoToken = "auto-1";
        // updateUser overwrites the row and, as the latest write, moves user 1 ahead of user 2 in
        // the list.
        UserDBHelper.updateUser(context, again);
        LoginUserInfo saved = UserDBHelper.getUser(context, "1");
        assertEquals("changed", saved.passwd);
        assertEquals("auto-1", saved.autoToken);
        // An alias that was never set reads back as an empty string, not null.
        assertEquals("", saved.alias);

        List<LoginUserInfo> users = UserDBHelper.getUserList(context);
        assertEquals(2, users.size());
        assertEquals("1", users.get(0).userId);

        UserDBHelper.deleteUser(context, "1");
        assertNull(UserDBHelper.getUser(context, "1"));
    }

    @Test
    public void dropsTheOldestUserPastTen() throws Exception {
        // Eleven adds with ids 0 to 10: the eleventh pushes out id 0, the oldest, leaving 1 to 10
        // with 10 first.
        for (int i = 0; i < 11; i++) {
            UserDBHelper.addUser(context, user(String.valueOf(i)));
            Thread.sleep(2);
        }
        List<LoginUserInfo> users = UserDBHelper.getUserList(context);
        assertEquals(10, users.size());
        assertNull(UserDBHelper.getUser(context, "0"));
        assertEquals("10", users.get(0).userId);
    }
}
