package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.emp.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older screens' UserPrefs: it reads the user, network and bound contacts from the same
 * "melvenix_user" file the login fills, and keeps the settings screen's own values.
 */
@RunWith(RobolectricTestRunner.class)
public class OldUserPrefsTest {

    @Test
    public void readsWhatTheLoginStoredInTheSharedUserFile() {
        Context context = ApplicationProvider.getApplicationContext();
        // the keys data.team.UserPrefs.saveUser / saveNetworkCredentials / saveBindPhoneAndEmail write
        context.getSharedPreferences("melvenix_user", Context.MODE_PRIVATE).edit()
                .putString("user_uid", "u-42").putString("email", "ann@example.com")
                .putString("networkId", "net-7").putString("bind_phone", "13800000000")
                .putString("bind_email", "ann@example.com").commit();

        User user = UserPrefs.getUser();
        assertEquals("u-42", user.getId());
        assertEquals("ann@example.com", user.email);
        assertEquals("net-7", UserPrefs.getNetworkId());
        assertEquals("13800000000", UserPrefs.getBindPhone());
        assertEquals("ann@example.com", UserPrefs.getBindEmail());
    }

    @Test
    public void aUserFromTheServerIsKeptWithItsWorkContacts() throws Exception {
        User fromServer = new User(new JSONObject()
                .put("id", "u-9").put("name", "Bo").put("department", "R&D").put("job_title", "dev"));
        UserPrefs.setUser(fromServer);
        UserPrefs.setWorkMail("bo@example.com");
        UserPrefs.setFriend_count(3);

        User back = UserPrefs.getUser();
        assertEquals("u-9", back.getId());
        assertEquals("Bo", back.getUserName());
        assertEquals("R&D", back.department);
        assertEquals("dev", back.job_title);
        assertEquals("bo@example.com", back.workMail);
        assertEquals(3, UserPrefs.getFriend_count());
    }

    @Test
    public void unsetChoicesAreOnAndNoPasswordIsKept() {
        assertTrue(UserPrefs.isDefaultAutoLoadNew());
        assertTrue(UserPrefs.getCloudHomePushMessageChoice());
        assertEquals("", UserPrefs.getLoginUserPsd());
        assertEquals(0, UserPrefs.getTopic_count());
    }

    @Test
    public void loginNameIsTheOneTheLoginWroteToAppPrefs() {
        AppPrefs.getInstance().putString("login_user_name", "ann");
        assertEquals("ann", UserPrefs.getLoginUserName());
    }
}
