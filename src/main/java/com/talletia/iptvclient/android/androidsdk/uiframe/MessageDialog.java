/*
 * Shows modal dialogs and short on-screen messages. An instance runs in one of two modes fixed by
 * its constructor: a spinner ProgressDialog, or an AlertDialog whose content is a layout resource.
 * In layout mode the show methods fill the title and message TextViews and can restyle them
 * through ViewStyler. The static showMessage methods instead drive one shared CenteredToast whose
 * duration and repeat count depend on message length, with background and text colour taken from
 * static settings. dismiss and isShowing act on whichever dialog the constructor created.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.common.BaseObject;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MessageDialog extends BaseObject {
    /**
     * Set only by the single-Context constructor; when non-null every show method uses it and
     * ignores the layout fields.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Set only by the layout constructors; the show methods use it when progressDialog is null.
     */
    private  Dialog dialog = null;
    private int titleViewId = 0;
    private int messageViewId = 0;
    private int layoutResId = 0;
    /**
     * Any value above 0 turns on ViewStyler styling of the inflated layout, the title, the title's
     * parent and the message.
     */
    private int customStyle = 0;
    private static final String TAG = "ShowMsg";

    /**
     * Static, so one setting applies to every toast shown by showMessage and showMessageRes; 0
     * means keep the default.
     */
    private static int backgroundResId = 0;
    private static int textColorRes = 0;

    public interface KeyListener {
        boolean onKey2(int keyCode, KeyEvent event);
    }

    /**
     * Builds and shows a non-cancelable dialog whose window content is aLayoutId. It then sets the
     * title and message string resources on the views with ids aTitleID and aMsgID, if the layout
     * contains them.
     */
    public static void showLayoutDialog(Context context, int aLayoutId,int aTitleID, int aMsgID, int title, int msg, KeyListener listener) {
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog only on the first key-down, not on auto-repeats;
                // setCancelable(false) above keeps the default back handling from closing it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                // Returning false leaves the key unconsumed, so normal dispatch still runs after
                // the dismiss.
                return false; 
            }
        });
        dialog.show();
        Window w = dialog.getWindow();
        // The content view is replaced after show(), since an AlertDialog installs its own layout
        // when it is first shown and would otherwise overwrite this one.
        w.setContentView(aLayoutId);
        TextView onlineText = (TextView) w.findViewById(aTitleID);
        if (null != onlineText) {
            onlineText.setText(title);
        }
        TextView clientText = (TextView) w.findViewById(aMsgID);
        if (null != clientText) {
            clientText.setText(msg);
        }
    }

    private void setKeyListener(final KeyListener listener) {
        
    }

    /**
     * Prepares a non-cancelable layout dialog without showing it; a show method must be called to
     * inflate aLayoutId and fill it. With a null ctx only a warning is logged and every field
     * keeps its default.
     */
    public MessageDialog(Context ctx, int aLayoutId,int aTitleID, int aStyleCustomize,int aMsgID, int aMsgID2,KeyListener listener) {
        if(null != ctx) {
            Dialog dialog = new AlertDialog.Builder(ctx).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back goes to the caller's listener, whose return value decides whether the
                    // key is consumed. The search key is always consumed, so it cannot act while
                    // the dialog is up. Any other key is left to default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && null != listener ){
                        return listener.onKey2(keyCode, event);
                    }else if(KeyEvent.KEYCODE_SEARCH == keyCode) {
                        return true;
                    }else {
                        return false; 
                    }
                }
            });
            
            this.dialog  = dialog;
            this.layoutResId = aLayoutId;
            // The title view is looked up by aMsgID and the message view by aMsgID2.
            this.messageViewId = aMsgID2;
            this.titleViewId = aMsgID;
            this.customStyle = aStyleCustomize;
        }else {
            LogEx.w(TAG,"ctx is null!");
        }
    }
    /**
     * Layout-only variant: customStyle stays 0, so no ViewStyler styling is applied, and
     * titleViewId and messageViewId keep their default of 0.
     */
    public MessageDialog(Context ctx, int aLayoutId, KeyListener listener) {
        if(null != ctx) {
            Dialog dialog = new AlertDialog.Builder(ctx).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && null != listener ){
                        return listener.onKey2(keyCode, event);
                    }else if(KeyEvent.KEYCODE_SEARCH == keyCode) {
                        return true;
                    }else {
                        return false; 
                    }
                }
            });
            
            this.dialog  = dialog;
            this.layoutResId = aLayoutId;
           
        }else {
            LogEx.w(TAG,"ctx is null!");
        }
    }
    
    /**
     * Spinner-mode constructor: touching outside does not cancel the progress dialog, and back is
     * passed to ctx when ctx implements KeyListener.
     */
    public MessageDialog(final Context ctx) {
        if(null != ctx) {
            progressDialog = new ProgressDialog(ctx) {
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    // When ctx is not a KeyListener, back falls through to super.onKeyDown and the
                    // ProgressDialog's default back handling.
                    if (KeyEvent.KEYCODE_BACK == keyCode 
                            && ctx instanceof KeyListener) {
                        KeyListener listener = (KeyListener)ctx;
                        if (null != listener) {
                            return listener.onKey2(keyCode, event);
                        }
                    }else if (KeyEvent.KEYCODE_SEARCH == keyCode){
                        // Consumes the search key so it has no effect while the spinner shows.
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
            };
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
        }else {
            LogEx.w(TAG,"ctx is null!");
        }
    }
    /**
     * Shows the dialog with literal text. In spinner mode the title and message are set directly.
     * In layout mode the layout is inflated into the window, and a null title or message hides its
     * view with GONE instead of leaving it blank. With neither mode set up (layoutResId 0 and no
     * spinner) it shows nothing.
     */
    public void showTitleMessage(String strTitle,String strMsg) {
        if(null != progressDialog ) {
            progressDialog.setTitle(strTitle);
            progressDialog.setMessage(strMsg);
            progressDialog.show();
        }else if(layoutResId > 0 ) {
            // Same order as in showLayoutDialog: the window is shown first, then its content is
            // replaced.
            dialog.show();
            Window window = dialog.getWindow();
            LayoutInflater factory = window.getLayoutInflater();
            // Inflates with no parent, so a fresh view tree is built on every call and any text
            // set by an earlier call is gone.
            View myView = factory.inflate(layoutResId, null);
            if(customStyle > 0) {
                ViewStyler.applyStyle(myView);
            }
            window.setContentView(myView);
            TextView titleText = (TextView) window.findViewById(titleViewId);
            if (null != titleText) {
                if(customStyle > 0) {
                    ViewStyler.applyStyle(titleText);
                    // The parent container is styled only when it is a LinearLayout or
                    // RelativeLayout; other parent types are left as they are.
                    if(titleText.getParent() instanceof LinearLayout) {
                        ViewStyler.applyStyle((LinearLayout)titleText.getParent());
                    }else if(titleText.getParent() instanceof RelativeLayout) {
                        ViewStyler.applyStyle((RelativeLayout)titleText.getParent());
                    }
                }
                if(null != strTitle) {
                    titleText.setText(strTitle);
                }else {
                    titleText.setVisibility(View.GONE);
                }
            }
            TextView mesageText = (TextView) window.findViewById(messageViewId);
            if (null != mesageText) {
                if(customStyle  > 0) {
                    ViewStyler.applyStyle(mesageText);
                }
                if(null != strMsg) {
                    mesageText.setText(strMsg);
                }else {
                    mesageText.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Same as showTitleMessage, but the title is a string resource. An id of 0 or less leaves the
     * spinner's title unchanged and hides the title view in layout mode.
     */
    public void showResTitleMessage(int iRestTitleId,String strMsg) {
        if(null != progressDialog ) {
            if(iRestTitleId > 0 ) {
                progressDialog.setTitle(iRestTitleId);
            }
            progressDialog.setMessage(strMsg);
            progressDialog.show();
        }else if(layoutResId > 0 ) {
            dialog.show();
            Window window = dialog.getWindow();
            LayoutInflater factory = window.getLayoutInflater();
            View myView = factory.inflate(layoutResId, null);
            if(customStyle > 0) {
                ViewStyler.applyStyle(myView);
            }
            window.setContentView(myView);
            TextView titleText = (TextView) window.findViewById(titleViewId);
            if (null != titleText) {
                if(customStyle > 0) {
                    ViewStyler.applyStyle(titleText);
                    if(titleText.getParent() instanceof LinearLayout) {
                        ViewStyler.applyStyle((LinearLayout)titleText.getParent());
                    }else if(titleText.getParent() instanceof RelativeLayout) {
                        ViewStyler.applyStyle((RelativeLayout)titleText.getParent());
                    }
                }
                if(iRestTitleId > 0 ) {
                    titleText.setText(iRestTitleId);
                }else {
                    titleText.setVisibility(View.GONE);
                }
            }
            TextView mesageText = (TextView) window.findViewById(messageViewId);
            if (null != mesageText) {
                if(customStyle  > 0) {
                    ViewStyler.applyStyle(mesageText);
                }
                if(null != strMsg) {
                    mesageText.setText(strMsg);
                }else {
                    mesageText.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Both title and message are resource ids. For each, an id of 0 or less means skip it in
     * spinner mode and hide its view in layout mode.
     */
    public void showResTitleResMessage(int iRestTitleId,int iRestMsgId) {
        if(null != progressDialog ) {
            if(iRestTitleId > 0 ) {
                // The spinner's title and message are resolved to strings through the dialog's own
                // context before being set.
                progressDialog.setTitle(progressDialog.getContext().getString(iRestTitleId));
            }
            if(iRestMsgId  > 0) {
                progressDialog.setMessage(progressDialog.getContext().getString(iRestMsgId));
            }
            progressDialog.show();
        }else if(layoutResId > 0 ) {
            dialog.show();
            Window window = dialog.getWindow();
            LayoutInflater factory = window.getLayoutInflater();
            View myView = factory.inflate(layoutResId, null);
            if(customStyle > 0) {
                ViewStyler.applyStyle(myView);
            }
            window.setContentView(myView);
            TextView titleText = (TextView) window.findViewById(titleViewId);
            if (null != titleText) {
                if(customStyle > 0) {
                    ViewStyler.applyStyle(titleText);
                    if(titleText.getParent() instanceof LinearLayout) {
                        ViewStyler.applyStyle((LinearLayout)titleText.getParent());
                    }else if(titleText.getParent() instanceof RelativeLayout) {
                        ViewStyler.applyStyle((RelativeLayout)titleText.getParent());
                    }
                }
                if(iRestTitleId > 0 ) {
                    titleText.setText(iRestTitleId);
                }else {
                    titleText.setVisibility(View.GONE);
                }
            }
            TextView mesageText = (TextView) window.findViewById(messageViewId);
            if (null != mesageText) {
                if(customStyle  > 0) {
                    ViewStyler.applyStyle(mesageText);
                }
                if(iRestMsgId  > 0) {
                    mesageText.setText(iRestMsgId);
                }else {
                    mesageText.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Literal title with a resource message; a null title or a message id of 0 or less hides the
     * matching view in layout mode.
     */
    public void showTitleMessageRes(String strTitle,int iRestMsgId) {
        if(null != progressDialog ) {
            progressDialog.setTitle(strTitle);
            if(iRestMsgId  > 0) {
                progressDialog.setMessage(progressDialog.getContext().getString(iRestMsgId));
            }
            progressDialog.show();
        }else if(layoutResId > 0 ) {
            dialog.show();
            Window window = dialog.getWindow();
            LayoutInflater factory = window.getLayoutInflater();
            View myView = factory.inflate(layoutResId, null);
            if(customStyle > 0) {
                ViewStyler.applyStyle(myView);
            }
            window.setContentView(myView);
            TextView titleText = (TextView) window.findViewById(titleViewId);
            if (null != titleText) {
                if(customStyle > 0) {
                    ViewStyler.applyStyle(titleText);
                    if(titleText.getParent() instanceof LinearLayout) {
                        ViewStyler.applyStyle((LinearLayout)titleText.getParent());
                    }else if(titleText.getParent() instanceof RelativeLayout) {
                        ViewStyler.applyStyle((RelativeLayout)titleText.getParent());
                    }
                }
                if(null != strTitle) {
                    titleText.setText(strTitle);
                }else {
                    titleText.setVisibility(View.GONE);
                }
            }
            TextView mesageText = (TextView) window.findViewById(messageViewId);
            if (null != mesageText) {
                if(customStyle  > 0) {
                    ViewStyler.applyStyle(mesageText);
                }
                if(iRestMsgId  > 0) {
                    mesageText.setText(iRestMsgId);
                }else {
                    mesageText.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Spinner mode behaves like showResTitleResMessage. Otherwise the dialog is shown whenever it
     * exists, even with layoutResId 0, and its content comes from iDlgLayoutId rather than the
     * constructor's layout.
     */
    public void showDialogRes(int iRestTitleId,int iDlgLayoutId,int iRestMsgId) {
        if(null != progressDialog) {
            if (0 < iRestTitleId) {
                progressDialog.setTitle(iRestTitleId);
            }
            if (iRestMsgId > 0) {
                progressDialog.setMessage(progressDialog.getContext().getString(iRestMsgId));
            }
            progressDialog.show();
        } else {
            dialog.show();
            Window window = dialog.getWindow();
            LayoutInflater factory = window.getLayoutInflater();
            View myView = layoutResId > 0 ? factory.inflate(layoutResId, null) : null;
            if (customStyle > 0) {
                ViewStyler.applyStyle(myView);
            }
            // With iDlgLayoutId 0 or less the method returns with the dialog already shown and its
            // content not replaced.
            if (iDlgLayoutId <= 0) {
                return;
            }
            window.setContentView(iDlgLayoutId);
            TextView titleText = (TextView) window.findViewById(titleViewId);
            if (null != titleText) {
                if (customStyle > 0) {
                    ViewStyler.applyStyle(titleText);
                    if (titleText.getParent() instanceof LinearLayout) {
                        ViewStyler.applyStyle((LinearLayout) titleText.getParent());
                    } else if (titleText.getParent() instanceof RelativeLayout) {
                        ViewStyler.applyStyle((RelativeLayout) titleText.getParent());
                    }
                }
                if (iRestTitleId > 0) {
                    titleText.setText(iRestTitleId);
                } else {
                    titleText.setVisibility(View.GONE);
                }
            }
            TextView mesageText = (TextView) window.findViewById(messageViewId);
            if (null != mesageText) {
                if (customStyle > 0) {
                    ViewStyler.applyStyle(mesageText);
                }
                if (iRestMsgId > 0) {
                    mesageText.setText(iRestMsgId);
                } else {
                    mesageText.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Each constructor creates at most one of the two dialogs, so the order of these checks
     * decides nothing; with neither created the call does nothing.
     */
    public void dismiss() {
        if(null != progressDialog ) {
            progressDialog.dismiss();
        }else if(null != dialog){
            dialog.dismiss();
        }
    }
    /**
     * Returns false when the constructor got a null context.
     */
    public boolean isShowing() {
        if(null != dialog) {
            return dialog.isShowing();
        }else if(null != progressDialog) {
            return progressDialog.isShowing();
        }
        return false;
    }

    /**
     * Text of the most recent toast; a repeat of the same text reuses currentMsgBox instead of
     * creating a new CenteredToast.
     */
    private static String lastMessage;
    /**
     * Shared across all callers and contexts; replaced whenever a different text is shown.
     */
    private static CenteredToast currentMsgBox = null;

    /**
     * Shows strMsg as a centered toast. Duration follows length: up to 40 characters or over 100
     * gives LENGTH_SHORT, and 41 to 100 gives LENGTH_LONG. Over 100 characters the short toast is
     * shown three times, 1.5 seconds apart. A null context or empty message only logs a warning.
     */
    public static void showMessage(final Context ctxActivity, final String strMsg) {
        if (null != ctxActivity && !StringUtils.isEmpty(strMsg)) {
            int nLen = strMsg.length();
            // Example: showing "Saved" twice in a row reuses the first toast and only resets its
            // text. "Saved" followed by "Failed" creates a new toast, with the duration picked
            // from the new text's length.
            if (null == currentMsgBox || !strMsg.equals(lastMessage)) {
                if (nLen <= 40 || nLen > 100) {
                    currentMsgBox = CenteredToast.create(ctxActivity, Toast.LENGTH_SHORT);
                } else {
                    currentMsgBox = CenteredToast
                            .create(ctxActivity, Toast.LENGTH_LONG);
                }
            }

            // The customizer applies the static background and colour only when they are non-zero,
            // so settings changed since the last call take effect even on a reused toast.
            currentMsgBox.showText(strMsg, new CenteredToast.LayoutCustomizer() {
                @Override
                public void customize(LinearLayout aLayout, TextView aContent) {
                    // 直接在静态方法中刷新
                    if (0 != backgroundResId) {
                        aContent.setBackgroundResource(backgroundResId);
                    }

                    if (0 != textColorRes) {
                        // textColorRes is passed to setTextColor as it is, so the stored value is
                        // used as a colour value.
                        aContent.setTextColor(textColorRes);
                    }
                }
            });

            // A 150-character message: seq 0 shows now, seq 1 at 1.5 s and seq 2 at 3 s, and the
            // timer for seq 3 returns without showing.
            if (nLen > 100) {
                showRepeated(currentMsgBox, 0);
            } else {
                currentMsgBox.show();
            }

            // Recorded after showing, so the next call compares against this text.
            lastMessage = strMsg;
        } else {
            LogEx.w(TAG, "ctxActivity is null or strMsg is null!");
        }
    }

    /**
     * Resource-id version of showMessage: the string is resolved once to measure its length and
     * compare it with lastMessage, while the toast itself is given the id. An id of 0 or less only
     * logs a warning.
     */
    public static void showMessageRes(final Context ctxActivity, final int iMsgResID) {
        if (null != ctxActivity && iMsgResID > 0) {
            String strMsg = ctxActivity.getResources().getString(iMsgResID);
            int nLen = strMsg.length();
            if (null == currentMsgBox || !strMsg.equals(lastMessage)) {
                if (nLen <= 40 || nLen > 100) {
                    currentMsgBox = CenteredToast.create(ctxActivity, Toast.LENGTH_SHORT);
                } else {
                    currentMsgBox = CenteredToast
                            .create(ctxActivity, Toast.LENGTH_LONG);
                }
            }

            currentMsgBox.showTextResource(iMsgResID, new CenteredToast.LayoutCustomizer() {
                @Override
                public void customize(LinearLayout aLayout, TextView aContent) {
                    // 直接在静态方法中刷新
                    if (0 != backgroundResId) {
                        aContent.setBackgroundResource(backgroundResId);
                    }

                    if (0 != textColorRes) {
                        aContent.setTextColor(textColorRes);
                    }
                }
            });

            if (nLen > 100) {
                showRepeated(currentMsgBox, 0);
            } else {
                currentMsgBox.show();
            }

            lastMessage = strMsg;
        } else {
            LogEx.w(TAG, "ctxActivity is null or iMsgResID is zero!");
        }
    }

    /**
     * Takes effect on the next toast shown, including a reused one; pass 0 to stop overriding the
     * background.
     */
    public static void setBackgroundResId(int resId) {
        backgroundResId = resId;
    }

    /**
     * The stored value is handed to TextView.setTextColor; 0 leaves the text colour unchanged.
     */
    public static void setTextColorRes(int colorRes) {
        textColorRes = colorRes;
    }

    /**
     * Each call creates a new Timer whose task fires once after 1500 ms on the timer's thread and
     * asks showRepeated for the next sequence number.
     */
    private static void scheduleRepeat(final CenteredToast toast, final int seq) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                showRepeated(toast, seq+1);
            }
        }, 1500);
    }

    /**
     * Shows the toast for seq 0, 1 and 2 and stops at 3, giving three displays in total when
     * started at 0.
     */
    private static void showRepeated(CenteredToast toast, int seq) {
        if (seq > 2) {
            return;
        }

        toast.show();

        scheduleRepeat(toast, seq);
    }
}
