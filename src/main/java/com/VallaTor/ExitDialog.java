/*
 * Shows a confirmation dialog with a caller-supplied message and two image buttons that act on the
 * shared Editor state. The yes button clears all stickers through Editor, and both buttons set
 * Editor.clearAllPending. Either button then closes the dialog.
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
import com.evlalor.Editor;

public class ExitDialog extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public ImageView yesButton,noButton;
    public TextView messageText;
    private String message;

    public ExitDialog(Activity a,String message) {
        super(a);
        this.activity = a;
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_exit);
        messageText=(TextView)findViewById(R.id.txt_dia);
        // The message is stored by the constructor and applied only here, when the dialog first
        // builds its views, so it must be passed at construction.
        messageText.setText(message);
        yesButton = (ImageView) findViewById(R.id.btn_yes);
        noButton = (ImageView) findViewById(R.id.btn_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                Editor.clearAllStickers();
                Editor.clearAllPending =true;
                break;
            case R.id.btn_no:
                Editor.clearAllPending =true;
                dismiss();
                break;
            default:
                break;
        }
        // This runs for every click, including ids that match neither case, so any tap on a
        // registered view closes the dialog.
        dismiss();
    }
}
