/*
 * Builds, shows and returns a dialog made from the loading_dialog layout, with the given text in
 * its tipTextView.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.zhuwd.suda_vedio.R;

/**
 * The loading dialog shown while a request runs; the caller dismisses it.
 */
public class Logindialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.dialog);
        // Not cancelable, so the back key cannot close it; the dialog stays until the caller
        // dismisses the returned object.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v);
        loadingDialog.show();
        return loadingDialog;
    }
}
