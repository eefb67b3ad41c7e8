package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The button a page shows for signing in with Google; its text comes from ds_loginGoogleText and
 * a SolleVikLoginGoogleActionView targets it.
 */
public class SolleVikLoginGoogleButton extends AppCompatButton {

    public SolleVikLoginGoogleButton(Context context) {
        super(context);
    }

    public SolleVikLoginGoogleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
