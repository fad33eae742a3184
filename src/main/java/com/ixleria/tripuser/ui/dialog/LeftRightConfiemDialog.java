/*
 * Builds a dialog with a title, an info text and two buttons, each held in its own FrameLayout so
 * that either side can be hidden. The constructor only inflates and looks up the views. No click
 * handler is attached until a caller sets one, not even one that dismisses. Button taps therefore
 * do nothing, and the dialog stays open unless the supplied listener closes it.
 */
package com.ixleria.tripuser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixleria.tripuser.R;

/**
 * 左右确定取消
 */
public class LeftRightConfiemDialog extends Dialog {
	private FrameLayout fl_right;
	private FrameLayout fl_left;
	private Button button_cancel;
	private Button button_exit;
	private TextView tv_info;
	private TextView tv_title;
	private String title;
	private String info;


	public LeftRightConfiemDialog(Context context) {
		super(context, R.style.mdialog);
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_left_right_confirm, null);
		button_cancel = view.findViewById(R.id.btn_cancel);
		button_exit =  view.findViewById(R.id.btn_exit);
		fl_right = view.findViewById(R.id.fl_right);
		fl_left = view.findViewById(R.id.fl_left);
		tv_title = view.findViewById(R.id.tv_title);
		tv_info = view.findViewById(R.id.tv_info);


		setContentView(view);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so fl_left stops taking space in the layout.
	 */
	public void singleButtonExit(){
		fl_left.setVisibility(View.GONE);
	}

	/**
	 * Mirror of singleButtonExit that removes fl_right from the layout instead.
	 */
	public void singleButtonCancel(){
		fl_right.setVisibility(View.GONE);
	}

	public void setOnCancelListener(View.OnClickListener clickListener){
		button_cancel.setOnClickListener(clickListener);
	}

	public void setOnExitListener(View.OnClickListener clickListener){
		button_exit.setOnClickListener(clickListener);
	}
	/**
	 * Each text variant sets the label before the listener. The int variants take a string
	 * resource id, not a number to display.
	 */
	public void setOnCancelListener(String text,View.OnClickListener clickListener){
		button_cancel.setText(text);
		button_cancel.setOnClickListener(clickListener);
	}

	public void setOnExitListener(String text,View.OnClickListener clickListener){
		button_exit.setText(text);
		button_exit.setOnClickListener(clickListener);
	}
	public void setOnCancelListener(int resId,View.OnClickListener clickListener){
		button_cancel.setText(resId);
		button_cancel.setOnClickListener(clickListener);
	}
	public void setOnExitListener(int resId,View.OnClickListener clickListener){
		button_exit.setText(resId);
		button_exit.setOnClickListener(clickListener);
	}

	public void setTitle(String text){
		tv_title.setText(text);
	}
	public void setInfo(String text){
		tv_info.setText(text);
	}

	@Override
	public void setTitle(int resId) {
		tv_title.setText(resId);
	}

	public void setInfo(int resId) {
		tv_info.setText(resId);
	}

	@Override
	public void show() {

		super.show();
	}

}
