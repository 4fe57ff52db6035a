/*
 * Shows a confirmation dialog with two buttons. One only closes the dialog; the other closes it
 * and ends the whole app process. The static helper builds and shows it in one call, and the
 * constructor wires both buttons.
 */
package com.torsavo.cnchannel.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torsavo.cnchannel.base.R;

/**
 * 描述：退出确认提示框
 */
public class BaseExitDialog extends Dialog {
    /**
     * Returns the shown dialog, or null when no activity is given, so callers must check the
     * result.
     */
    public static BaseExitDialog startExitGameDialog(Activity activity){
        if(activity!=null){
            BaseExitDialog dg=new BaseExitDialog(activity);
            dg.show();
            return dg;
        }
        else{
            return null;
        }
    }

    private Context mContext;
    private Button mBtnStay;
    private Button mBtnExit;
    public BaseExitDialog(Activity context) {
        super(context, R.style.base_exit_dialog);
        mContext = context;
        getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.cmgame_baseexitdialog);
        // Touches outside the dialog do not close it, so the buttons decide what happens.
        setCanceledOnTouchOutside(false);
        findViewByIds();
    }
    private void findViewByIds() {
        mBtnExit=findViewById(R.id.cmgame_baseexitdialog_btn_paywt);
        mBtnStay=findViewById(R.id.cmgame_baseexitdialog_btn_payzfb);
        mBtnStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Killing the process ends the app at once, so no later activity callbacks run;
                // System.exit after it is reached only if the process is still alive.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }
}
