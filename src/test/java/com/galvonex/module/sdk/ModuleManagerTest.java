package com.galvonex.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galvonex.module.sdk.callback.ModuleCallback;
import com.galvonex.module.sdk.factory.IModuleProvider;
import com.galvonex.module.sdk.factory.ModuleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Home-tab modules: made once per key by a provider, built as fragments, routes through the executor. */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    public static class TabFragment extends Fragment {
    }

    @Test
    public void moduleOfAKey_isMadeOnceBuildsItsFragmentAndOpensRoutes() {
        final int[] made = {0};
        final String[] routed = {null};
        ModuleManager.getInstance().register(new IModuleProvider() {
            @Override
            public List<ModuleInfo> manifestOf() {
                return null;
            }

            @Override
            public ModuleFactory of() {
                return key -> {
                    if (!key.startsWith("test_")) {
                        return null;
                    }
                    made[0]++;
                    Bundle data = new Bundle();
                    data.putBoolean("isHomeMain", true);
                    ModuleInfo module = new ModuleInfo(key, TabFragment.class, data) {
                        @Override
                        public void initModule(@NonNull Application app) {
                        }
                    };
                    module.setRouteExecutor((context, uri, bundle, callback) -> {
                        routed[0] = uri;
                        callback.onSuccess(bundle);
                        return true;
                    });
                    return module;
                };
            }
        });

        ModuleInfo module = ModuleManager.getInstance().findModule("test_message");
        assertSame(module, ModuleManager.getInstance().findModule("test_message"));
        assertEquals(1, made[0]);
        assertTrue(ModuleManager.getInstance().getModules().containsKey("test_message"));

        Fragment fragment = module.build();
        assertTrue(fragment instanceof TabFragment);
        assertTrue(fragment.getArguments().getBoolean("isHomeMain"));

        final Bundle[] answer = {null};
        Bundle bundle = new Bundle();
        bundle.putString("groupId", "g1");
        assertTrue(ModuleSdk.getInstance().getModule("test_message").open(null, "cloudhub://chat/activity", bundle, new ModuleCallback() {
            @Override
            public void onSuccess(Bundle data) {
                answer[0] = data;
            }

            @Override
            public void onFail(String error) {
            }
        }));
        assertEquals("cloudhub://chat/activity", routed[0]);
        assertEquals("g1", answer[0].getString("groupId"));
        assertFalse(ModuleManager.getInstance().getModules().containsKey("other"));
    }
}
