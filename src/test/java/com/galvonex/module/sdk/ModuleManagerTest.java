package com.galvonex.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvonex.module.sdk.callback.ModuleCallback;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.telnomex.home.MoreServiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home-tab modules: made once per key by the app's provider, built as fragments, routes checked. */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    @Test
    public void aTabIsMadeOnceAndAnUnknownKeyFallsBackToMessages() {
        String key = MenuType.APPLICATION.getStaticKey();
        ModuleInfo module = ModuleManager.getInstance().findModule(key);
        assertSame(module, ModuleManager.getInstance().findModule(key));
        assertTrue(ModuleManager.getInstance().getModules().containsKey(key));

        Fragment fragment = module.build();
        assertTrue(fragment instanceof MoreServiceFragment);
        assertTrue(fragment.getArguments().getBoolean("isHomeMain"));
        assertTrue(ModuleManager.getInstance().findModule("no_such_tab").build() instanceof NewMsgFragment);

        final String[] failure = {null};
        assertFalse(ModuleSdk.getInstance().getModule(key).open(null, "cloudhub://chat/activity", null, new ModuleCallback() {
            @Override
            public void onSuccess(Bundle data) {
            }

            @Override
            public void onFail(String error) {
                failure[0] = error;
            }
        }));
        assertEquals("uri is null or bundle data is null！", failure[0]);
    }
}
