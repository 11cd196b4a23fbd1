/*
 * Shows an indeterminate ProgressBar as the whole content of a plain Dialog. getInstance makes the
 * fragment non-cancelable, and onCreateDialog also stops taps outside the dialog from closing it,
 * so the code that showed it must dismiss it.
 */
package com.evnonex.beautify.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;

/**
 * A spinner the user cannot dismiss, shown while a crop is saved.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment getInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        // The DialogFragment applies this to the dialog it creates, so the back key does not close
        // the spinner.
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
