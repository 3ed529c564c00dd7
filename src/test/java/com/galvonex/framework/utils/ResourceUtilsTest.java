package com.galvonex.framework.utils;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.context.AppContextHolder;
import com.galvonex.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A session-function icon named by resource: found by name, or NotFoundException for the caller's fallback. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    @Before
    public void setUp() {
        AppContextHolder.init((Application) ApplicationProvider.getApplicationContext());
    }

    @Test
    public void drawableByName_isFound() {
        assertNotNull(ResourceUtils.getDrawable("app_img_app_normal"));
    }

    @Test(expected = Resources.NotFoundException.class)
    public void unknownName_throwsNotFound() {
        ResourceUtils.getDrawable("no_such_drawable_name");
    }
}
