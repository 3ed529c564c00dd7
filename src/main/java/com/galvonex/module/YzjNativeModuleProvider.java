/*
 * Supplies home-screen modules. The factory returned by of() maps a menu key to a fragment class
 * and an optional argument bundle. It wraps them in a ModuleInfo whose initModule does nothing and
 * whose route executor is a new ModuleRouteExecutor. manifestOf returns null, so no fixed module
 * list is declared here.
 */
package com.galvonex.module;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telnomex.home.MoreServiceFragment;
import com.telnomex.home.NewWorkBenchFragment;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.fragment.FellowFragment;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10;
import com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment;
import com.galvonex.module.sdk.ModuleInfo;
import com.galvonex.module.sdk.factory.IModuleProvider;
import com.galvonex.module.sdk.factory.ModuleFactory;
import com.galvonex.ui.fragment.app.WorkBenchFragment;

import java.util.List;

public final class YzjNativeModuleProvider implements IModuleProvider {
    @Override
    public List<ModuleInfo> manifestOf() {
        return null;
    }

    /**
     * Each module built here gets its own ModuleRouteExecutor instance.
     */
    private ModuleInfo generateMyModule(String key, Class<? extends Fragment> cls, Bundle data) {
        // An anonymous subclass is used only so that initModule can be left empty.
        ModuleInfo module = new ModuleInfo(key, cls, data) {
            @Override
            public void initModule(@NonNull Application app) {
                //ignore
            }
        };
        module.setRouteExecutor(new ModuleRouteExecutor());
        return module;
    }

    public ModuleFactory of() {
        return new ModuleFactory() {
            @Override
            public ModuleInfo create(@NonNull String key) {
                Class<? extends Fragment> cls;
                Bundle data = null;
                // The key is checked against each menu type's static key in turn, and the first
                // match decides the fragment.
                if (key.equals(MenuType.MESSAGE.getStaticKey())) {
                    cls = NewMsgFragment.class;
                } else if (key.equals(MenuType.WORKBENCH.getStaticKey())) {
                    cls = WorkBenchFragment.class;
                } else if (key.equals(MenuType.WORKBENCH2.getStaticKey())) {
                    // Both this key and the NEWWORKBENCH key below give the same fragment class,
                    // NewWorkBenchFragment.
                    cls = NewWorkBenchFragment.class;
                } else if (key.equals(MenuType.NEWWORKBENCH.getStaticKey())) {
                    cls = NewWorkBenchFragment.class;
                } else if (key.equals(MenuType.FEED.getStaticKey())) {
                    cls = FellowFragment.class;
                } else if (key.equals(MenuType.CONTACTS.getStaticKey())) {
                    // Checked on every create call, so the contacts fragment follows the
                    // personal-space setting at the moment the module is built. The personal-space
                    // variant gets no bundle.
                    if (UserPrefs.isPersonalSpace()) {
                        cls = XTPersonalSpaceColleagueFragment.class;
                    } else {
                        cls = XTColleagueFragmentFeatureV10.class;
                        data = new Bundle();
                        // "isHomeMain" is set to true only for the non-personal contacts fragment
                        // and for the application fragment.
                        data.putBoolean("isHomeMain", true);
                    }
                } else if (key.equals(MenuType.APPLICATION.getStaticKey())) {
                    cls = MoreServiceFragment.class;
                    data = new Bundle();
                    data.putBoolean("isHomeMain", true);
                } else if (key.equals(MenuType.ME.getStaticKey())) {
                    cls = MeFragment.class;
                } else {
                    // An unknown key falls back to the message fragment, but the module still
                    // carries the key it was given.
                    cls = NewMsgFragment.class;
                }
                return generateMyModule(key, cls, data);
            }
        };
    }
}
