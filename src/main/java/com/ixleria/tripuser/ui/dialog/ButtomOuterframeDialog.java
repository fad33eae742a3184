/*
 * Builds a dialog anchored to the bottom of the window that wraps a view supplied by the caller
 * inside a fixed frame with a title, an info line, a confirm button and a close icon. Both
 * constructors inflate the frame, look up its widgets, put the caller's view into ll_layout and
 * wire the close icon to dismiss. They then style the window and set the frame as content. The
 * setters only change text or click handlers on widgets found in the constructor.
 */
package com.ixleria.tripuser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.tripuser.R;

/**
 * 大框加小框
 */
public class ButtomOuterframeDialog extends Dialog {
	private LinearLayout ll_layout;
	private Button btn_confirm;
	private TextView tv_info;
	private TextView tv_title;
	private ImageView iv_close;
	private String title;
	private String info;


	public ButtomOuterframeDialog(Context context, View view,LinearLayout.LayoutParams layoutParams) {
		super(context, R.style.mdialog);
		final View frame = LayoutInflater.from(getContext()).inflate(R.layout.dialog_buttom_outer_frame, null);
		btn_confirm = frame.findViewById(R.id.btn_confirm);
		ll_layout = frame.findViewById(R.id.ll_layout);
		iv_close =  frame.findViewById(R.id.iv_close);
		tv_title = frame.findViewById(R.id.tv_title);
		tv_info = frame.findViewById(R.id.tv_info);

		// The caller's view goes into ll_layout with the caller's params. addView rejects a view
		// that already has a parent, so pass a detached one.
		ll_layout.addView(view,layoutParams);

		// This is the same test as view instanceof View.OnClickListener. A content view that
		// implements the interface handles confirm taps itself, unless a later
		// setOnConfirmListener call replaces it, because a view keeps only one click listener.
		if(View.OnClickListener.class.isAssignableFrom(view.getClass())) {
			btn_confirm.setOnClickListener((View.OnClickListener) view);
		}
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Window dialogWindow = getWindow();
		// The window settings are applied before setContentView. A null window skips them, and the
		// dialog then shows without the slide animation, the bottom gravity or the 0.3 dim.
		if (dialogWindow != null) {
			dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
			dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
			dialogWindow.setDimAmount(0.3f);
		}
		setContentView(frame);
	}

	public ButtomOuterframeDialog(Context context, View view) {
		super(context, R.style.mdialog);
		final View frame = LayoutInflater.from(getContext()).inflate(R.layout.dialog_buttom_outer_frame, null);
		btn_confirm = frame.findViewById(R.id.btn_confirm);
		ll_layout = frame.findViewById(R.id.ll_layout);
		iv_close =  frame.findViewById(R.id.iv_close);
		tv_title = frame.findViewById(R.id.tv_title);
		tv_info = frame.findViewById(R.id.tv_info);

		// Default params here give full width in ll_layout, with height wrapping the view's
		// content.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ll_layout.addView(view,param);

		if(View.OnClickListener.class.isAssignableFrom(view.getClass())) {
			btn_confirm.setOnClickListener((View.OnClickListener) view);
		}
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
			dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
			dialogWindow.setDimAmount(0.3f);
		}
		setContentView(frame);
	}

	/**
	 * Each variant replaces any click listener the constructor took from the content view.
	 */
	public void setOnConfirmListener(View.OnClickListener clickListener){
		btn_confirm.setOnClickListener(clickListener);
	}
	public void setOnConfirmListener(String text,View.OnClickListener clickListener){
		btn_confirm.setText(text);
		btn_confirm.setOnClickListener(clickListener);
	}

	public void setOnConfirmListener(int resId,View.OnClickListener clickListener){
		btn_confirm.setText(resId);
		btn_confirm.setOnClickListener(clickListener);
	}

	public void setConfirm(String text){
		btn_confirm.setText(text);
	}
	public void setConfirm(int resId){
		btn_confirm.setText(resId);
	}

	public void setTitle(String text){
		tv_title.setText(text);
	}
	/**
	 * Besides setting the text, this forces tv_info to VISIBLE, and no method here hides it again.
	 */
	public void setInfo(String text){
		tv_info.setText(text);
		tv_info.setVisibility(View.VISIBLE);
	}
	@Override
	public void setTitle(int resId) {
		tv_title.setText(resId);
	}

	public void setInfo(int resId) {
		tv_info.setText(resId);
		tv_info.setVisibility(View.VISIBLE);
	}

	@Override
	public void show() {

		super.show();
	}

}
