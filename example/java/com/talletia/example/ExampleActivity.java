package com.talletia.example;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.login.relogin.LoginManager;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.uiframe.BaseActivity;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonListDataLoader;
import com.talletia.iptvclient.android.androidsdk.uiframe.StatusInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Signs in to the EPG through SDKLoginMgr, then shows the channel list a CommonListDataLoader loads.
 */
public class ExampleActivity extends BaseActivity {
    public static final String HOME_PAGE = "http://127.0.0.1:8080/iptvepg";

    private TextView title;
    private LinearLayout list;
    /**
     * Set once the screen reaches its final state, either a channel list or a sign-in failure; the
     * run loop polls it through isDone.
     */
    private boolean done = false;

    /** Loads the channels page by page; the request (1100) is defined in requestconfig.xml. */
    private final CommonListDataLoader channels = new CommonListDataLoader(new ArrayList(Arrays.asList("channelno", "name"))) {
        @Override
        public BaseResponse createRequest() {
            BaseResponse request = new BaseResponse();
            request.setMsgCode(1100);
            return request;
        }

        @Override
        public void onRequestResult(int errorCode, String errorMsg) {
            // An error is shown as one line, and whatever rows the loader holds are still listed
            // below it.
            if (0 != errorCode) {
                showLine("Channels not loaded: " + errorCode + " " + errorMsg);
            }
            for (int i = 0; i < getCount(); i++) {
                // Each row gets a fresh holder because prepareViewHolder leaves it empty;
                // bindViewHolder adds the visible line.
                getItemAndBind(i, new StatusInfo());
            }
            // Set only after all rows are added, so a reader of isDone sees the whole list.
            done = true;
        }

        @Override
        public void prepareViewHolder(StatusInfo holder) {
        }

        @Override
        public void bindViewHolder(StatusInfo holder, Map item) {
            showLine(item.get("channelno") + "  " + item.get("name"));
        }
    };

    @Override
    protected void onInitView(Bundle bundle) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setText("Signing in...");
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(list);
        setContentView(root);
    }

    @Override
    protected void onInitListener(Bundle bundle) {
        try {
            URL homePage = new URL(HOME_PAGE);
            final LoginManager login = new LoginManager(homePage, "/iptvepg");
            Bundle user = new Bundle();
            user.putString("UniqueId", "stb-0001");
            user.putString("TerminalFlag", "1");
            user.putString("IPAddress", "127.0.0.1");
            user.putString("MAC", "00:11:22:33:44:55");
            user.putString("UserID", "demo");
            user.putString("Password", "demo");
            login.setBundle(user);
            login.setHeartbeatEnabled(false);
            SDKLoginMgr.getInstance().setHomePage(homePage);
            SDKLoginMgr.getInstance().setLoginImpl(login);
            login.login(new Signed() {
                @Override
                public void onStart() {
                    // The callback may arrive on another thread, so views and the loader are only
                    // touched on the UI thread.
                    runOnUiThread(() -> {
                        title.setText(login.getProperties("frame.title") + " - channels");
                        channels.loadFirstPage();
                    });
                }
            });
        } catch (Exception e) {
            // Reached when the URL or the login setup throws; setting done stops the run loop from
            // waiting out its timeout.
            title.setText("Sign-in failed: " + e);
            done = true;
        }
    }

    private void showLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        list.addView(line);
    }

    /** True once the screen shows its final content. */
    public boolean isDone() {
        return done;
    }

    /** Sign-in failures are shown on the screen; success arrives in onStart. */
    private abstract class Signed implements LoginCallback {
        public void onSuccess(String code, String describe) {
        }

        public void onError(String code, String describe) {
            runOnUiThread(() -> {
                title.setText("Sign-in failed: " + code + " " + describe);
                done = true;
            });
        }

        public void onResult(int result, String code, String describe) {
        }

        public void onErrorCode(int errorCode, String url, String message) {
            // The url is dropped; only the code and message are shown.
            onError(String.valueOf(errorCode), message);
        }

        public void onComplete() {
        }
    }
}
