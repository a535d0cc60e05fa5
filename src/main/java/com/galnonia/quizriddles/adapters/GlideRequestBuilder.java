/*
 * Narrows the return type of the Glide request builder so that each chained option call yields a
 * GlideRequestBuilder instead of the superclass type. Every method passes its arguments unchanged
 * to the superclass method of the same name. Most then cast that call's result; t0, G0 and I0
 * instead ignore it and return this instance. GlideRequestManager creates these builders and works
 * with GlideRequestOptions, which narrows the options type in the same way.
 */
package com.galnonia.quizriddles.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.k;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.q.d.l;

/**
 * Request builder created by GlideRequestManager, so that chained calls keep this type.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.j<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only classes in this package can construct one; in the shown code that
     * is GlideRequestManager.i, which passes itself as the request manager.
     */
    GlideRequestBuilder(@NonNull com.bumptech.glide.c_2 glide, k requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> t0(@Nullable com.bumptech.glide.r.e_2<TranscodeType> requestListener) {
        // The superclass result is discarded and this same instance is returned, so the chain
        // continues on the receiver rather than on whatever object the superclass call returned.
        super.t0(requestListener);
        return this;
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> b(@NonNull com.bumptech.glide.r.a<?> requestOptions) {
        // Because of erasure, the generic part of this cast is unchecked. At run time it throws
        // ClassCastException if the superclass returns an object that is not a
        // GlideRequestBuilder.
        return (GlideRequestBuilder<TranscodeType>) super.b(requestOptions);
    }


    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast requires the superclass clone to return a GlideRequestBuilder; a copy of any
        // other class would throw ClassCastException here.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }


    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> e(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> f(@NonNull com.bumptech.glide.load.o.j
                                                        diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> h(@NonNull l
                                                        downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.h(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> i() {
        return (GlideRequestBuilder<TranscodeType>) super.i();
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> k(@NonNull com.bumptech.glide.load.b_2 decodeFormat) {
        return (GlideRequestBuilder<TranscodeType>) super.k(decodeFormat);
    }


    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> G0(
            @Nullable Uri resourceUri) {
        super.G0(resourceUri);
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> H0(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // H0 casts like the other overrides, unlike G0 and I0. Here the caller gets whatever
        // object the superclass call returns, narrowed to this type.
        return (GlideRequestBuilder<TranscodeType>) super.H0(resourceId);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> I0(@Nullable Object model) {
        super.I0(model);
        return this;
    }


    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> Y() {
        return (GlideRequestBuilder<TranscodeType>) super.Y();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> Z() {
        return (GlideRequestBuilder<TranscodeType>) super.Z();
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> a0() {
        return (GlideRequestBuilder<TranscodeType>) super.a0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> d0(int size) {
        // d0 takes one size argument and e0 takes two, each forwarded unchanged. No range check is
        // done here, so any bounds are the ones the superclass applies.
        return (GlideRequestBuilder<TranscodeType>) super.d0(size);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> e0(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder<TranscodeType>) super.e0(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> f0(@NonNull com.bumptech.glide.g_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.f0(priority);
    }

    @NonNull
    @CheckResult
    public <Y> GlideRequestBuilder<TranscodeType> k0(@NonNull com.bumptech.glide.load.h<Y> option, @NonNull Y value) {
        // The generic Y ties the value's type to the option's type parameter at compile time, so a
        // mismatched option and value pair does not compile.
        return (GlideRequestBuilder<TranscodeType>) super.k0(option, value);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> l0(@NonNull com.bumptech.glide.load.g_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.l0(key);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> m0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.m0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> n0(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>) super.n0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> o0(@NonNull m<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.o0(transformation);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> s0(boolean isRequired) {
        return (GlideRequestBuilder<TranscodeType>) super.s0(isRequired);
    }
}
