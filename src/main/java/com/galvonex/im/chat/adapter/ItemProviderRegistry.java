/*
 * Stores ItemProviders by class and hands them back by the integer index that ChatAdapter packs
 * into its view types.
 */
package com.galvonex.im.chat.adapter;

import androidx.annotation.NonNull;

/**
 * ItemProviderRegistry 是保存 ItemProvider 的仓库
 */
public interface ItemProviderRegistry {

    int getProviderIndex(@NonNull Class<?> clazz);

    void registerProvider(@NonNull Class<?> clazz, @NonNull ItemProvider provider);

    @NonNull
    ItemProvider getProvider(int providerIndex);
}
