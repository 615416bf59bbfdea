/*
 * Builds its layout in code on the first createOrUpdate: a padded message above a row of two equal
 * buttons. Later calls only reset the title and message. The button setters and togglers use the
 * fields that this first call creates, so it must run before them.
 */
package com.jaldara.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A reusable message dialog with two buttons carrying the ids android.R.id.button1 and button2.
 * createOrUpdate builds it once and afterwards only changes its title and message.
 */
public class SimpleDialog extends Dialog {

	private TextView mMessage;

	private Button mButton1;

	private Button mButton2;

	public SimpleDialog(Context context) {
		super(context);
	}

	public void createOrUpdate(int titleRes, int messageRes) {
		// A null mMessage marks the first call; the views are built only then.
		if (mMessage == null) {
			LinearLayout content = new LinearLayout(getContext());
			content.setOrientation(LinearLayout.VERTICAL);
			mMessage = new TextView(getContext());
			mMessage.setPadding(24, 24, 24, 24);
			content.addView(mMessage);
			LinearLayout buttons = new LinearLayout(getContext());
			// button2 is added to the row first, so it sits to the left of button1.
			mButton2 = new Button(getContext());
			mButton2.setId(android.R.id.button2);
			mButton1 = new Button(getContext());
			mButton1.setId(android.R.id.button1);
			// Zero width with weight 1 gives each button half of the row.
			buttons.addView(mButton2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			buttons.addView(mButton1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			content.addView(buttons);
			setContentView(content);
		}
		setTitle(titleRes);
		mMessage.setText(messageRes);
	}

	/**
	 * Needs createOrUpdate to have run; before that mButton1 is null.
	 */
	public void setButton1(int textRes, View.OnClickListener listener) {
		mButton1.setText(textRes);
		mButton1.setOnClickListener(listener);
	}

	public void setButton2(int textRes, View.OnClickListener listener) {
		mButton2.setText(textRes);
		mButton2.setOnClickListener(listener);
		// This shows the button again after hideButton2, so a reused dialog gets back its second
		// button whenever the button is set.
		mButton2.setVisibility(View.VISIBLE);
	}

	public void showButton1() {
		mButton1.setVisibility(View.VISIBLE);
	}

	public void hideButton2() {
		mButton2.setVisibility(View.GONE);
	}

	public Button getmButton1() {
		return mButton1;
	}
}
