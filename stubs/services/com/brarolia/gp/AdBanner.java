package com.brarolia.gp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for an ad network's banner view: a plain strip that shows "AD". It starts hidden.
 */
public class AdBanner extends TextView
{
	public AdBanner(Context context)
	{
		super(context)															;
		setText("AD")															;
		setTextColor(Color.BLACK)												;
		setBackgroundColor(Color.LTGRAY)										;
		setGravity(Gravity.CENTER)												;
		setVisibility(View.GONE)												;
	}
}
