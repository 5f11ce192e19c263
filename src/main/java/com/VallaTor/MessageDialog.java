/*
 * A dialog with no title: the message given to the constructor is put into the layout's text in
 * onCreate, and the ok image dismisses the dialog.
 */
package com.VallaTor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.GlamStickersforGirls.R;

/**
 * Shows a message with one button that closes the dialog.
 */
public class MessageDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    /**
     * Public so that callers can reach the button and the text; both stay null until onCreate has
     * run, which happens when the dialog is first shown.
     */
    public ImageView okButton;
    public TextView messageText;
    private String message;

    public MessageDialog(Activity a,String message) {
        super(a);
        this.activity = a;
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_message);
        messageText=(TextView)findViewById(R.id.txt_dia);
        messageText.setText(message);
        okButton = (ImageView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
