package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.QueryAppAuthRequest;
import com.dornemex.eas.eclite.support.net.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Who an opened app is granted to, as the app centre reads it and hands it to the permission
 * screen in an intent extra.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAuthResponseTest {

    @Test
    public void theGrantReachesThePermissionScreenThroughTheIntent() throws Exception {
        GetOpenAppAuthResp resp = new GetOpenAppAuthResp();
        resp.decode("{\"success\":true,\"data\":{\"openType\":\"6\",\"orgIds\":[\"d1\",\"d2\"],"
                + "\"personIds\":[\"p1\"],\"roleIds\":[]}}");
        assertTrue(resp.isOk());

        Intent intent = new Intent();
        intent.putExtra("extra_app_permission_detail", resp.getParams());
        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        read.setClassLoader(getClass().getClassLoader());
        GetOpenAppAuthResp.GetOpenAppAuthRespParams params =
                (GetOpenAppAuthResp.GetOpenAppAuthRespParams) read.getSerializable("extra_app_permission_detail");

        assertEquals("6", params.getOpenType());
        assertEquals(Arrays.asList("d1", "d2"), params.getOrgIds());
        assertEquals(Arrays.asList("p1"), params.getPersonIds());
        assertTrue(params.getRoleIds().isEmpty());
    }

    @Test
    public void departmentNamesAreAskedForAllIdsInOneParameter() {
        QueryAppAuthRequest request = new QueryAppAuthRequest();
        request.setAppIds(Arrays.asList("d1", "d2", "d3"));

        Pair[] params = request.getParams();

        assertEquals(1, params.length);
        assertEquals("d1,d2,d3", params[0].getValue());
    }
}
