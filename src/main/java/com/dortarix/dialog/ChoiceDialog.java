/*
 * Builds the dialog from a title, button texts and items stored in its arguments. Tapping an item
 * only records its index. OK or Cancel then reports to the target fragment twice, first through
 * onActivityResult and then through the listener. A target fragment must therefore be set, and it
 * must implement ChoiceDialogListener.
 */
package com.dortarix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * Single-choice list with OK and Cancel. It answers its target fragment through onActivityResult:
 * result code 1 with the chosen index in EXTRA_CHOICE, or 0 on cancel. The target also hears it
 * as a ChoiceDialogListener.
 */
public class ChoiceDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface ChoiceDialogListener {
        void onPositiveButtonPressed(ChoiceDialog dialog, int choice);

        void onNegativeButtonPressed(ChoiceDialog dialog);
    }

    /**
     * -1 until an item is checked, so OK with nothing chosen answers an index out of the list.
     */
    private int choice = -1;

    public static ChoiceDialog newInstance(String title, String okText, String cancelText, ArrayList<String> items) {
        ChoiceDialog dialog = new ChoiceDialog();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_OK", okText);
        args.putString("ARG_CANCEL", cancelText);
        args.putStringArrayList("ARG_ITEMS", items);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> items = getArguments().getStringArrayList("ARG_ITEMS");
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("ARG_TITLE"))
                .setSingleChoiceItems(items.toArray(new String[0]), choice, this)
                .setPositiveButton(getArguments().getString("ARG_OK"), this)
                .setNegativeButton(getArguments().getString("ARG_CANCEL"), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast runs on every click, item taps included, so the target fragment must implement
        // ChoiceDialogListener or even choosing an item fails.
        ChoiceDialogListener listener = (ChoiceDialogListener) getTargetFragment();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1, new Intent().putExtra("EXTRA_CHOICE", choice));
            // The listener is called after onActivityResult, so the target sees the result intent
            // first.
            listener.onPositiveButtonPressed(this, choice);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 0, null);
            listener.onNegativeButtonPressed(this);
        } else {
            // Item taps give which as the item's index, 0 or more, while the button constants are
            // negative, so every other value is an item.
            choice = which;
        }
    }
}
