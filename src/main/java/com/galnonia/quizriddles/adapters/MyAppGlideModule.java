package com.galnonia.quizriddles.adapters;

import android.content.Context;

import java.io.InputStream;

public class MyAppGlideModule extends com.bumptech.glide.p.a {
    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, com.bumptech.glide.i registry) {
        // Only one entry is added here: the storage i class paired with InputStream and a new a_2
        // instance.
        registry.d(com.google.firebase.storage.i.class, InputStream.class, new d.b.a.a.a.a.a_2());
    }
}
