package com.galnonia.quizriddles.adapters;

import android.content.Context;

import java.io.InputStream;

@com.bumptech.glide.annotation.GlideModule
public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {
        // Only one entry is added here: the storage i class paired with InputStream and a new a_2
        // instance.
        registry.append(com.google.firebase.storage.StorageReference.class, InputStream.class, new com.firebase.ui.storage.images.FirebaseImageLoader.Factory());
    }
}
