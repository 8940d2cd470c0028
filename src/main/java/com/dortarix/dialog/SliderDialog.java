/*
 * Inflates dialog_slider and fills its message and starting value from the arguments. While the
 * slider moves, a text view mirrors its progress. OK sends the progress at that moment to the
 * target fragment's onActivityResult with code 1. Any other button sends code 0 and no data.
 */
package com.dortarix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

/**
 * A message and a slider from 0 to 100 with OK and Cancel. It answers its target fragment through
 * onActivityResult: result code 1 with the slider's value in EXTRA_VALUE, or 0 on cancel.
 */
public class SliderDialog extends DialogFragment implements DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Kept as fields because onClick and onProgressChanged read them after onCreateDialog has
     * returned.
     */
    private SeekBar seekBar;
    private TextView valueText;

    public static SliderDialog newInstance(String title, String message, String okText, String cancelText, int value) {
        SliderDialog dialog = new SliderDialog();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putString("ARG_OK", okText);
        args.putString("ARG_CANCEL", cancelText);
        args.putInt("ARG_VALUE", value);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because setView on the AlertDialog attaches the view to the dialog's
        // own container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_slider, null);
        ((TextView) view.findViewById(R.id.slider_message_textview)).setText(getArguments().getString("ARG_MESSAGE"));
        valueText = (TextView) view.findViewById(R.id.slider_value_textview);
        seekBar = (SeekBar) view.findViewById(R.id.slider_seekbar);
        // setProgress keeps the value within the slider's range. With a maximum of 100, a value of
        // 150 starts at 100, and the next line shows 100.
        seekBar.setProgress(getArguments().getInt("ARG_VALUE"));
        // The text is set by hand because the listener is attached only afterwards, so this first
        // setProgress does not reach onProgressChanged.
        valueText.setText(String.valueOf(seekBar.getProgress()));
        // From here on, every progress change, whether by touch or by code, updates the text.
        seekBar.setOnSeekBarChangeListener(this);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("ARG_TITLE"))
                .setView(view)
                .setPositiveButton(getArguments().getString("ARG_OK"), this)
                .setNegativeButton(getArguments().getString("ARG_CANCEL"), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The progress is read when OK is clicked, so the result is whatever the slider shows
            // at that moment.
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1, new Intent().putExtra("EXTRA_VALUE", seekBar.getProgress()));
        } else {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 0, null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueText.setText(String.valueOf(progress));
    }

    /**
     * Required by the listener interface. Nothing is needed when a touch starts or ends, because
     * onProgressChanged already follows every change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
