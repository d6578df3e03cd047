/*
 * Shows a custom toast with an animated text view. show builds a fresh instance through initToast,
 * which first cancels whatever toast the shared static field still holds, so only the latest one
 * stays. It then wraps the text in a white TextView on a drawable background, animates that view
 * for 500 ms and displays it.
 */
package android.ext;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.yzsky.R;

import obfuse.NPStringFog;

// 水波动画Toast
public class Art_Toast extends Toast {
	public Art_Toast(Context context) {
		super(context);
	}

	private static int time = 500;

	private static int id = R.drawable.toast_bg;

	private static void controlWater(View view, int timer) {
		ObjectAnimator.ofFloat(view,
							   NPStringFog.decode(""),
							   1,
							   .8f,
							   1.3f,
							   .8f,
							   .9f).setDuration(timer).start();
		ObjectAnimator.ofFloat(view,
							   NPStringFog.decode(""),
							   1,
							   .8f,
							   1.3f,
							   .8f,
							   .9f).setDuration(timer).start();
	}

	private static void cancelToast() {
		// Does nothing before the first toast has been built, because the field starts null.
		if (toast != null) toast.cancel();
	}
	public static Art_Toast toast;

	public static void initToast(Context context, CharSequence text) {
		cancelToast();
    	toast = new Art_Toast(context);
    	TextView tip=new TextView(context);
    	tip.setBackgroundResource(id);
    	tip.setTextColor(Color.WHITE);
    	tip.setText(text);
    	// With the pivot on the top edge and vertical scale 0, the view stays flat unless an
    	// animation changes its scale.
    	tip.setPivotY(0);
    	tip.setScaleY(0);
    	toast.setGravity(Gravity.BOTTOM, 0,70);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(tip);
	}

    public static void show(Context context, CharSequence text) 
	{
		// Null text shows nothing and leaves any earlier toast running.
		if (text != null)
		{
	        initToast(context, text);
	
	        controlWater(toast.getView(), time);
	        toast.show();
		}
	}

	public static String tip = NPStringFog.decode("");

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void cancel() {
		super.cancel();
	}
}
