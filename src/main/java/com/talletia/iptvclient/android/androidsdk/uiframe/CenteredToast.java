/*
 * Builds a Toast centered on screen, either from a LinearLayout built in code holding one TextView
 * or from an inflated layout resource. Callers get one through create(), configure it with
 * showText, showTextResource or showCustomView, each of which returns the same toast, and then
 * call show(), because none of these methods displays it. The Context is held weakly. A static
 * typeface set through setTypeface is applied to every toast that showText builds afterwards.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 居中显示的提示
 * 
 * 
 */
public class CenteredToast extends Toast {
	// The context of this toast.
	private WeakReference<Context> contextRef = null;

	// The type face.
	private static Typeface typeface = null;

	// The duration.
	private int duration;

	/**
	 * Constructor function
	 * 
	 * @param ctx
	 *            The context of this toast
	 * @param duration
	 *            The duration.
	 */
	private CenteredToast(Context ctx, int duration) {
		super(ctx);
		// Held weakly, so a pending toast does not keep the Context alive; only showTextResource
		// checks whether it has been collected.
		contextRef = new WeakReference<Context>(ctx);
		this.duration = duration;
	}

	/**
	 * 创建Toast
	 * 
	 * @param ctx
	 *            上下文
	 * @param duration时长
	 * @return Toast
	 */
	public static CenteredToast create(Context ctx, int duration) {
		return new CenteredToast(ctx, duration);
	}

	/**
	 * 设置字体
	 * 
	 * @param tf
	 *            字体
	 */
	public static void setTypeface(Typeface tf) {
		// Static, so it applies to every later toast built by showText; showCustomView does not
		// use it.
		typeface = tf;
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 *            提示信息
	 */
	public CenteredToast showText(String msg, final LayoutCustomizer customizer) {
		LinearLayout layout = new LinearLayout(contextRef.get());
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.setPadding(5, 5, 5, 5);

		TextView tv = new TextView(contextRef.get());
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setPadding(20, 5, 20, 5);
		tv.setHint("Hint toast");
		tv.setText(msg);
		tv.setGravity(Gravity.CENTER);

		if (typeface != null) {
			tv.setTypeface(typeface);
		}

		layout.addView(tv);

		if (null != customizer) {
			// Runs after the text view is added and styled, so it can override padding, typeface
			// or text; the toast's gravity, view and duration are set after it returns.
			customizer.customize(layout, tv);
		}

		setGravity(Gravity.CENTER, 0, 0);
		setView(layout);
		setDuration(duration);

		// Returns without displaying the toast; the caller must call show().
		return this;
	}

	/**
	 * 显示提示信息，根据资源ID
	 * 
	 * @param msg
	 *            提示信息资源ID
	 */
	public CenteredToast showTextResource(int resid,
			final LayoutCustomizer customizer) {
		String msg = "";

		Context ctx = contextRef.get();
		if (null != ctx) {
			// If the Context was collected, the message stays empty and a toast with no text is
			// built.
			msg = ctx.getResources().getString(resid);
		}

		return showText(msg, customizer);
	}

	public CenteredToast showCustomView(int layoutID, int textViewID, String msg) {
		LayoutInflater li = LayoutInflater.from(contextRef.get());
		View layoutView = li.inflate(layoutID, null);
		ViewStyler.applyStyle(layoutView);

		// findViewById returns null when textViewID is not in the inflated layout, and setText
		// then throws NullPointerException.
		TextView tv = (TextView) layoutView.findViewById(textViewID);
		tv.setText(msg);
		ViewStyler.applyStyle(tv);

		// 设置视图在屏幕上的位置
		this.setGravity(Gravity.CENTER, 0, 0);
		this.setDuration(duration);
		this.setView(layoutView);

		return this;
	}

	public interface LayoutCustomizer {
		void customize(LinearLayout layout, TextView txtView);
	}
}
