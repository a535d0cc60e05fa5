/*
 * Supplies GlideRequestBuilder instances in place of the superclass's builders. i() constructs
 * each builder directly, passing this manager and two inherited fields. The other overrides cast
 * the superclass results to GlideRequestBuilder. w() makes sure any options set through it reach
 * the superclass as GlideRequestOptions.
 */
package com.galnonia.quizriddles.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.k;
import com.bumptech.glide.o.m;

/**
 * Request manager that creates GlideRequestBuilder instances and applies GlideRequestOptions.
 */

public class GlideRequestManager extends k {

    public GlideRequestManager(@NonNull com.bumptech.glide.c_2 glide, @NonNull com.bumptech.glide.o.h lifecycle, @NonNull m treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> i(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(b, this, resourceClass, c);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Bitmap> j() {
        // These casts throw ClassCastException if the superclass hands back a builder of another
        // class.
        return (GlideRequestBuilder<Bitmap>) super.j();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> k() {
        return (GlideRequestBuilder<Drawable>) super.k();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> p(@Nullable Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.p(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> q(@Nullable Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.q(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> r(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.r(model);
    }

    @Override
    protected void w(@NonNull com.bumptech.glide.r.f_2 toSet) {
        // An options object that is already a GlideRequestOptions is passed through unchanged. Any
        // other is handed to b() on a new GlideRequestOptions, and that call's result is passed to
        // the superclass instead.
        super.w(toSet instanceof GlideRequestOptions
                ? (GlideRequestOptions) toSet : new GlideRequestOptions().b(toSet));
    }

}
