package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.iptvclient.android.androidsdk.operation.login.bean.User;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDbHelperTest {

    private static User user(String name, String passwd, String time) {
        User user = new User();
        user.setUserName(name);
        user.setPasswd(passwd);
        user.setLoginTime(time);
        return user;
    }

    @Test
    public void savesUpdatesListsNewestFirstAndKeepsTheNewest() {
        // The helper stores users in the database of the Robolectric application.
        UserInfoDbHelper store = new UserInfoDbHelper(RuntimeEnvironment.getApplication());
        store.saveUser(user("alice", "a1", "2026.01.01 10:00:00"));
        store.saveUser(user("bob", "b1", "2026.01.02 10:00:00"));
        // saving a known name updates its row instead of adding one
        store.saveUser(user("alice", "a2", "2026.01.03 10:00:00"));

        // A null filter lists every user, newest login time first. Alice's update to the third day
        // puts her ahead of bob.
        List<User> users = store.convertToUsers(null);
        assertEquals(2, users.size());
        assertEquals("alice", users.get(0).getUserName());
        assertEquals("a2", users.get(0).getPasswd());
        assertEquals("bob", users.get(1).getUserName());

        // keeping one user keeps the one who logged in last
        store.setLoginCount(1);
        users = store.convertToUsers(null);
        assertEquals(1, users.size());
        assertEquals("alice", users.get(0).getUserName());
        // Bob's row is gone, so filtering by his name finds nothing.
        assertTrue(store.convertToUsers(Collections.singletonMap("userName", "bob")).isEmpty());
    }
}
