package vn.cylano.app.views.common;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Birth-date picker. Its confirm button is wired by AppUtils.showBirthDatePicker to the dialog
 * itself, which hands the picked date to the listener.
 */
public class DobDatePickerDialog extends DatePickerDialog {

    public DobDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }
}
