/*
 * Narrows the return type of Glide's request options so that chained option calls yield
 * GlideRequestOptions. Each override forwards its arguments unchanged to the superclass method of
 * the same name. W returns this instance after the call, while the rest cast the superclass
 * result. GlideRequestManager.w converts any other options object into this type, and because the
 * class is final no subtype can alter these overrides.
 */
package com.galnonia.quizriddles.adapters;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.m;
import com.bumptech.glide.load.q.d.l;

/**
 * Request options used by GlideRequestManager, so that chained calls keep this type.
 */
public final class GlideRequestOptions extends com.bumptech.glide.r.f_2 implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions f(@NonNull com.bumptech.glide.load.o.j diskCacheStrategy) {
        // Each cast in this class throws ClassCastException if the superclass returns an object
        // that is not a GlideRequestOptions.
        return (GlideRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions h(@NonNull l downsampleStrategy) {
        return (GlideRequestOptions) super.h(downsampleStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions k(@NonNull com.bumptech.glide.load.b_2 decodeFormat) {
        return (GlideRequestOptions) super.k(decodeFormat);
    }



    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions W() {
        // Unlike the other methods, this one does not use the superclass result; the caller
        // continues with this same instance.
        super.W();
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions Y() {
        return (GlideRequestOptions) super.Y();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions Z() {
        return (GlideRequestOptions) super.Z();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions a0() {
        return (GlideRequestOptions) super.a0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions d0(int size) {
        return (GlideRequestOptions) super.d0(size);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions e0(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.e0(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions f0(@NonNull com.bumptech.glide.g_2 priority) {
        return (GlideRequestOptions) super.f0(priority);
    }

    @NonNull
    @CheckResult
    public <Y> GlideRequestOptions k0(@NonNull com.bumptech.glide.load.h<Y> option, @NonNull Y value) {
        // Y binds the value type to the option's type parameter, so a mismatched pair is rejected
        // at compile time.
        return (GlideRequestOptions) super.k0(option, value);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions l0(@NonNull com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions) super.l0(key);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions m0(float value) {
        // No range check on the value happens here; any validation is left to the superclass.
        return (GlideRequestOptions) super.m0(value);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions n0(boolean value) {
        return (GlideRequestOptions) super.n0(value);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions o0(@NonNull m<Bitmap> transformation) {
        return (GlideRequestOptions) super.o0(transformation);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions s0(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.s0(isTransformationRequired);
    }



    @Override
    @NonNull
    public GlideRequestOptions b(@NonNull com.bumptech.glide.r.a<?> other) {
        // GlideRequestManager.w calls this on a fresh instance with the options it was given, so a
        // failure here shows up when options are set on the manager.
        return (GlideRequestOptions) super.b(other);
    }

    @NonNull
    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    @NonNull
    public GlideRequestOptions clone() {
        // Returns an object of this class only if the superclass clone keeps the runtime class;
        // otherwise the cast fails.
        return (GlideRequestOptions) super.clone();
    }


    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions e(@NonNull Class<?> clazz) {
        return (GlideRequestOptions) super.e(clazz);
    }
}
