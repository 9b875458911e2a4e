package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 按参考分辨率(DeviceUtils.setReferenceSize)缩放控件的尺寸、边距和字号
 */
public class ViewStyler
{
    /**
     * 屏幕与参考分辨率之比，两者未设置时为1
     */
    private static float getScale()
    {
        // Any unset or non-positive size means no scaling, rather than a division by zero.
        if (DeviceUtils.getReferenceWidth() <= 0 || DeviceUtils.getReferenceHeight() <= 0
                || DeviceUtils.getScreenWidth() <= 0 || DeviceUtils.getScreenHeight() <= 0)
        {
            return 1f;
        }
        // The smaller ratio keeps the reference layout inside the screen. For example, 1920x1080
        // over 1280x720 gives 1.5, and 1280x1024 over 1280x720 gives 1.
        return Math.min((float) DeviceUtils.getScreenWidth() / DeviceUtils.getReferenceWidth(),
                (float) DeviceUtils.getScreenHeight() / DeviceUtils.getReferenceHeight());
    }

    /**
     * Values are multiplied in place, so each call scales the view again.
     */
    public static void applyStyle(View view)
    {
        float scale = getScale();
        if (null == view || 1f == scale)
        {
            return;
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null != params)
        {
            // Only fixed sizes scale; MATCH_PARENT and WRAP_CONTENT are negative.
            if (params.width > 0)
            {
                params.width = Math.round(params.width * scale);
            }
            if (params.height > 0)
            {
                params.height = Math.round(params.height * scale);
            }
            view.setLayoutParams(params);
        }
        if (view instanceof TextView)
        {
            TextView text = (TextView) view;
            // getTextSize is in pixels, so the new size is set in pixels too.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
    }
}
