/*
 * Title-less dialog with two buttons whose click listeners come from the constructor. The
 * listeners are held until onCreate, since the buttons exist only after the layout is set, and are
 * then attached together.
 */
package com.zalrarex.angelclub.news;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalrarex.angelclub.R;

public class NewsMenuDialog extends Dialog {

    private Button mModify, mDelete;
    private View.OnClickListener mModifyClickListener;
    private View.OnClickListener mDeleteClickListener;

    public NewsMenuDialog(Context context, View.OnClickListener modifyClickListener
            , View.OnClickListener deleteClickListener) {
        super(context);
        this.mModifyClickListener = modifyClickListener;
        this.mDeleteClickListener = deleteClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_dialog);

        mModify = (Button) findViewById(R.id.news_modify);
        mDelete = (Button) findViewById(R.id.news_delete);

        setClickListener(mModifyClickListener, mDeleteClickListener);
    }

    private void setClickListener(View.OnClickListener modifyClick, View.OnClickListener deleteClick){
        // Attaches listeners only when both are non-null; passing one null leaves both buttons
        // without listeners.
        if(modifyClick != null && deleteClick != null){
            mModify.setOnClickListener(modifyClick);
            mDelete.setOnClickListener(deleteClick);
        }
    }

}
