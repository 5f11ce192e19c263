/*
 * A yes or no dialog built on ExitDialog; only the message and the click handling are set here.
 */
package com.VallaTor;

import android.app.Activity;
import android.view.View;

import com.GlamStickersforGirls.R;
import com.evlalor.Editor;

/**
 * Asks whether to leave the editor without saving, in ExitDialog's layout. Yes counts the edits
 * as none and takes the editor's own back path; no only closes the dialog.
 */
public class DiscardChangesDialog extends ExitDialog {

    public DiscardChangesDialog(Activity a) {
        super(a, a.getString(R.string.discardChanges));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_yes) {
            // Set before onBackPressed, so the editor's back handling already reads it as true.
            Editor.editingEnabled = true;
            activity.onBackPressed();
        }
    }
}
