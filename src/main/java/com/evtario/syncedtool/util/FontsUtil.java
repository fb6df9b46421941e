/*
 * Loads the Noto Sans regular or bold font from resources and either sets it on a TextView or
 * wraps a string in a span that draws it in that font, so text passed as a CharSequence, such as
 * dialog titles and messages, gets the app font.
 */
package com.evtario.syncedtool.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evtario.syncedtool.R;

/**
 * Applies the app fonts (res/font noto_sans and noto_sans_bold) to views and dialog texts.
 */
public class FontsUtil {

    public static void applyCustomFont(Context context, TextView view) {
        view.setTypeface(ResourcesCompat.getFont(context, R.font.noto_sans));
    }

    public static CharSequence applyCustomFont(Context context, String text) {
        return applyFont(ResourcesCompat.getFont(context, R.font.noto_sans), text);
    }

    public static CharSequence applyCustomBoldFont(Context context, String text) {
        return applyFont(ResourcesCompat.getFont(context, R.font.noto_sans_bold), text);
    }

    private static CharSequence applyFont(Typeface font, String text) {
        SpannableString s = new SpannableString(text);
        // The span covers the whole text, and EXCLUSIVE_EXCLUSIVE keeps text inserted later at
        // either end out of it; a null font leaves the text unchanged, since CustomTypefaceSpan
        // skips null.
        s.setSpan(new CustomTypefaceSpan(font), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
