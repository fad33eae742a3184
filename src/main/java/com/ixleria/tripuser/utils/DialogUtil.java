/*
 * Shows and hides one app-wide loading dialog held in a static field. Every show overload ends in
 * the four-argument showProgressDialog. That method dismisses any earlier dialog and builds a new
 * one from the progress_dialog style and loading layout. It then sets focus, gravity and message,
 * and shows the dialog only when the context leads to an Activity that is not finishing. isShowing
 * and dismissDialog read and clear the same field, so at most one dialog is tracked.
 */
package com.ixleria.tripuser.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixleria.tripuser.R;

public class DialogUtil {

    /**
     * getInstance creates this lazily, but the dialog methods are static and never use it.
     */
    private static DialogUtil mDialogUtil;

    public static synchronized DialogUtil getInstance() {
        if (mDialogUtil == null) {
            mDialogUtil = new DialogUtil();
        }
        return mDialogUtil;
    }


    /**
     * Null when no dialog is tracked. A dialog that was built but never shown stays here until the
     * next show or dismiss.
     */
    private static Dialog progressDialog;

    /**
     * 判断窗口是否打开
     *
     * @return
     */
    public static boolean isShowing() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * 窗口对话款关闭
     */
    public static void dismissDialog() {
        // Dismisses only a visible dialog, but clears the field in every case, so an unshown
        // dialog is dropped too.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    public static void showTipDialog(Context context, String str) {
    }

    /**
     * 显示加载框，对话框可获得焦点，可取消，显示在指定位置
     *
     * @param context
     */
    public static void showProgressDialogGravity(Context context, int gravity) {
        showProgressDialog(context, null, gravity, true);
    }

    /**
     * 显示加载框，对话框可获得焦点，可取消，显示在屏幕中
     *
     * @param context
     */
    public static void showProgressDialog(Context context) {
        showProgressDialog(context, null, Gravity.CENTER, true);
    }


    /**
     * 显示加载框，对话框无法获得焦点，可取消，显示在屏幕中
     * 可接收触摸事件
     *
     * @param context
     */
    public static void showProgressDialogWidthNoFocus(Context context) {
        showProgressDialog(context, null, Gravity.CENTER, false);
    }

    /**
     * 显示加载框，对话框可获得焦点，可取消，显示在屏幕中
     * 可显示提示消息
     *
     * @param context
     */
    public static void showProgressDialog(Context context, int textResourceId) {
        // getString is called on context before the four-argument overload checks for null, so
        // this overload needs a non-null context.
        showProgressDialog(context, context.getString(textResourceId), Gravity.CENTER, true);
    }

    /**
     * 显示加载框，对话框可获得焦点，可取消，显示在屏幕中
     * 可显示提示消息
     *
     * @param context
     */
    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, Gravity.CENTER, true);
    }

    /**
     * 显示加载框，关闭之前的加载框后按指定位置和焦点设置显示新的加载框
     * 未指定提示消息时显示默认的加载文字
     *
     * @param context
     * @param message
     */
    public static void showProgressDialog(final Context context, final String message, final int gravity, final boolean focus) {
        // Runs before the null check, so even a call with a null context closes the previous
        // dialog.
        dismissDialog();


        if (context == null) {
            return;
        }
        progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.loading_dialog_layout);
        // The back key can cancel the dialog, but a tap outside it cannot.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        if (!focus) {
            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        if (null != params) {
            params.gravity = gravity;
        }

        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txtView = progressDialog.findViewById(R.id.id_tv_loadingmsg);
        // A null or empty message falls back to the random_loading string, so the text view is
        // made visible in both branches.
        if (!TextUtils.isEmpty(message)) {
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(message);
        } else {
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(context.getString(R.string.random_loading));
        }


        Activity activity = findActivity(context);
        // With no Activity, or one already finishing, the dialog is built but not shown, and
        // isShowing reports false.
        if (activity != null && !activity.isFinishing()) {
            progressDialog.show();
        }
    }

    @Nullable
    public static Activity findActivity(Context context) {

        // Unwraps ContextWrapper layers one getBaseContext call at a time until an Activity
        // appears. A theme wrapper around an Activity returns that Activity after one step. An
        // Application context ends on a base that is not a wrapper and yields null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper)
            return findActivity(((ContextWrapper) context).getBaseContext());

        return null;
    }


}
