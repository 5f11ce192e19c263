package com.VallaTor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.GlamStickersforGirls.R;
import com.evlalor.Editor;

/**
 * Asks whether to leave the editor without saving. Yes counts the edits as none and takes the
 * editor's own back path; no only closes the dialog.
 */
public class DiscardChangesDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public ImageView yesButton,noButton;
    public TextView messageText;

    public DiscardChangesDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_exit);
        messageText=(TextView)findViewById(R.id.txt_dia);
        messageText.setText(R.string.discardChanges);
        yesButton = (ImageView) findViewById(R.id.btn_yes);
        noButton = (ImageView) findViewById(R.id.btn_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_yes) {
            Editor.editingEnabled = true;
            activity.onBackPressed();
        }
    }
}
