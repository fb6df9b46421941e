package com.evtario.syncedtool.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evtario.syncedtool.R;

/**
 * A DatePickerDialog whose negative button clears the date and whose neutral button only closes.
 * The host sets both buttons' click listeners after show().
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.date_picker_clear), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEUTRAL, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
