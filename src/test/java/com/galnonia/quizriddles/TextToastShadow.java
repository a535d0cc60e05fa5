/*
 * This Robolectric shadow of Toast is active only in tests that list it in their config. It
 * changes makeText to return a toast whose view holds a TextView with the id android.R.id.message,
 * carrying the same text. Tests can then read a toast's text from its view.
 */
package com.galnonia.quizriddles;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host as Android gives it to apps targeting 29: a text toast has a view holding a TextView
 * android.R.id.message (Robolectric's has none).
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // ShadowToast's own makeText builds the toast and records it, so only the view is added
        // here.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(message);
        toast.setView(layout);
        return toast;
    }
}
