package com.dorbelia.shortvideomaker.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.dorbelia.shortvideomaker.R;

/**
 * The loading dialog shown while a list is fetched; DismissDialog may be called more than once.
 */
public class LoadDialog {

    private Dialog dialog;

    public void LoadDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loading_ad);
        dialog.show();
    }

    public void DismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
