/*
 * A token input field for recipients. The token library calls defaultObject to turn finished text
 * into a ContactToken and getViewForObject to draw each token as a chip. Chips copy the field's
 * text size, colour and typeface, so they line up with typed text.
 */
package com.evtario.syncedtool.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtario.syncedtool.R;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.Serializable;

/**
 * Recipient field of the secure share dialogs: each typed email becomes a token, and getObjects()
 * returns them as ContactTokens.
 */
public class ContactsCompletionView extends TokenCompleteTextView<ContactsCompletionView.ContactToken> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(ContactToken token) {
        // Converts dp to pixels: at density 2 the padding is 16 by 4 px and the corner radius 24
        // px.
        float density = getResources().getDisplayMetrics().density;
        TextView view = new TextView(getContext());
        view.setText(token.getEmail());
        // getTextSize returns pixels, so the size is set in pixels to match the field exactly.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        view.setTextColor(getCurrentTextColor());
        view.setTypeface(getTypeface());
        view.setPadding((int) (8 * density), (int) (2 * density), (int) (8 * density), (int) (2 * density));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12 * density);
        background.setColor(ContextCompat.getColor(getContext(), R.color.colorAccentLight));
        view.setBackground(background);
        return view;
    }

    @Override
    protected ContactToken defaultObject(String completionText) {
        // Only surrounding whitespace is removed; no email format check is made here.
        return new ContactToken(completionText.trim());
    }

    /**
     * One recipient. Serializable so the tokens survive a saved instance state.
     */
    public static class ContactToken implements Serializable {
        /**
         * Final and set once, so a token keeps its address once made.
         */
        private final String email;

        public ContactToken(String email) {
            this.email = email;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Returns the bare address, so any code that turns a token into text gets just the email.
         */
        @Override
        public String toString() {
            return email;
        }
    }
}
