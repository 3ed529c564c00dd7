/*
 * Keeps two parallel lists in which the class at each index is served by the provider at the same
 * index; that index is what ChatAdapter packs into its view types.
 */
package com.galvonex.im.chat.adapter;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * 默认的 ItemProviderRegistry 实现，按注册顺序保存类型与对应的 ItemProvider
 */
public final class DefaultItemProviderRegistry implements ItemProviderRegistry {

    private final String TAG = DefaultItemProviderRegistry.class.getSimpleName();

    private ArrayList<Class<?>> itemClasses = new ArrayList<>();
    private ArrayList<ItemProvider> providers = new ArrayList<>();

    @Override
    public int getProviderIndex(@NonNull Class<?> clazz) {
        // An exact class match wins; otherwise the first registered supertype or interface of
        // clazz is used, and -1 means no match. Example: with Object at 0 and RecMessageItem at 1,
        // a subclass of RecMessageItem gets 0.
        int index = itemClasses.indexOf(clazz);
        if (index >= 0) return index;
        for (int i = 0; i < itemClasses.size(); i++) {
            if (itemClasses.get(i).isAssignableFrom(clazz)) return i;
        }
        return index;
    }

    @Override
    public void registerProvider(@NonNull Class<?> clazz, @NonNull ItemProvider provider) {
        if (!itemClasses.contains(clazz)) {
            itemClasses.add(clazz);
            providers.add(provider);
        } else {
            // Registering a class again replaces its provider in place, so its index and any view
            // type built from it stay the same.
            int index = itemClasses.indexOf(clazz);
            providers.set(index, provider);
            Log.w(TAG, "You have registered the " + clazz.getSimpleName() + " type. It will override the original provider.");
        }
    }

    @NonNull
    @Override
    public ItemProvider getProvider(int providerIndex) {
        return providers.get(providerIndex);
    }

}
