/*
 * Login screen that offers WeChat, QQ and phone-number login. onCreate looks up every view by
 * resource name through AppHelper, wires a separate listener class to each control, and sets the
 * initial state, with the login-type chooser shown and both buttons disabled. It reads the jumpurl
 * extra and sets up the QQ and WeChat SDK objects. The listener classes reach back into the
 * package-visible fields declared here. onActivityResult forwards QQ results to tencentListener.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;
import com.tencent.connect.common.UIListenerManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.log.SLog;
import com.tencent.tauth.Tencent;

public class QReaderLoginActivity extends QReaderBaseActivity {
    private ImageView mobileLoginIcon, closeButton;
    private LinearLayout mobileLoginLayout, wxLoginLayout, qqLoginLayout;
    /**
     * The chooser and the phone-input panel are package-visible so the listeners can swap which
     * one is shown; onCreate starts with the chooser visible.
     */
    RelativeLayout selectLoginTypeLayout, inputPhoneLayout;
    EditText phoneEdit;
    EditText verifyCodeEdit;
    Button getVerifyCodeButton, mobileLoginButton;

    private TextView problemText;

    /**
     * Holds the jumpurl extra from start(). It starts as "" but can become null when extras exist
     * without that key, because Bundle.getString returns null for a missing key.
     */
    String jumpUrl = "";

    /**
     * Both are created in onCreate inside a try block, so they remain null if SDK initialisation
     * throws.
     */
    Tencent tencentAuth;
    LoginUiListener tencentListener;
    /**
     * Stays null if the WeChat setup in onCreate throws.
     */
    IWXAPI wxApi;

    /**
     * The current login task, which cancelLoginTask cancels and clears.
     */
    LoginTask loginTask;

    /**
     * Puts the target URL under the "jumpurl" key, which onCreate reads back into jumpUrl.
     */
    public static void start(Activity context, String jumpurl) {
        Intent intent = new Intent(context, QReaderLoginActivity.class);

        intent.putExtra("jumpurl", jumpurl);

        context.startActivity(intent);
    }

    /**
     * Sends a broadcast with the login refresh action and the jumpurl extra. It goes through
     * LocalBroadcastManager, so only receivers registered in this process see it. The application
     * context is used so the manager does not hold an activity, and any exception is printed and
     * swallowed.
     */
    public static void sendLoginRefreshBroadcast(Context context, String jumpurlString) {
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());

            Intent intentBroadcast = new Intent("com.reader.tiantianaikan.login.refresh");
            intentBroadcast.putExtra("jumpurl", jumpurlString);

            localBroadcastManager.sendBroadcast(intentBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the running login task and clears the field, so a second call does nothing;
     * exceptions are printed and swallowed.
     */
    static void cancelLoginTask(QReaderLoginActivity activity) {
        try {
            if (activity.loginTask != null) {
                activity.loginTask.cancel();
                activity.loginTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SLog.i("openSDK_LOG.Tencent", "onActivityResultData() reqcode = " + requestCode
                + ", resultcode = " + resultCode + ", data = null ? " + (data == null) + ", listener = null ? "
                + (tencentListener == null));
        // Every result is passed to the QQ SDK's listener manager first; the logs record whether
        // data and tencentListener are null, since either can be.
        UIListenerManager.getInstance().onActivityResult(requestCode, resultCode, data, tencentListener);

        // Only this exact request and result code pair is also delivered as login data to
        // tencentListener.
        if (requestCode == 10100 && resultCode == 11101) {
            SLog.i("openSDK_LOG.Tencent", "handleLoginData() data = null ? " + (data == null) + ", listener = null ? "
                    + (tencentListener == null));
            UIListenerManager.getInstance().handleDataToListener(data, tencentListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resources are looked up by type and name at runtime rather than through the generated R
        // constants.
        setContentView(AppHelper.getResId(getApplicationContext(), "layout", "hreader_login_activity"));

        closeButton = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_iv_dialog_close"));

        wxLoginLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "login_ll_wx"));
        qqLoginLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "login_ll_qq"));
        mobileLoginLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "login_ll_mobile"));

        selectLoginTypeLayout = (RelativeLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_select_login_type_rl"));
        inputPhoneLayout = (RelativeLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_input_phone_rl"));

        mobileLoginIcon = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_iv_login_mobile"));

        phoneEdit = (EditText) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_edit_input_phone"));
        verifyCodeEdit = (EditText) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_get_verify_code_edit"));
        getVerifyCodeButton = (Button) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_get_verify_code"));
        mobileLoginButton = (Button) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_mobile_login"));

        problemText = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_login_problem"));

        // Each control gets its own listener object that holds this activity.
        closeButton.setOnClickListener(new CloseClickListener(this));

        wxLoginLayout.setOnClickListener(new WxLoginClickListener(this));
        qqLoginLayout.setOnClickListener(new QqLoginClickListener(this));

        // The mobile icon and the mobile layout share the same listener class, so tapping either
        // has the same effect.
        mobileLoginIcon.setOnClickListener(new MobileLoginTypeClickListener(this));
        mobileLoginLayout.setOnClickListener(new MobileLoginTypeClickListener(this));

        getVerifyCodeButton.setOnClickListener(new GetVerifyCodeClickListener(this));
        mobileLoginButton.setOnClickListener(new MobileLoginButtonClickListener(this));
        problemText.setOnClickListener(new LoginProblemClickListener(this));
        verifyCodeEdit.addTextChangedListener(new VerifyCodeTextWatcher(this));
        phoneEdit.addTextChangedListener(new PhoneInputTextWatcher(this));

        // Both buttons start disabled. PhoneInputTextWatcher enables the verify-code button once
        // the phone field reaches 11 characters.
        getVerifyCodeButton.setEnabled(false);
        getVerifyCodeButton.setTextColor(Color.parseColor("#ffcccccc"));

        mobileLoginButton.setEnabled(false);

        SpannableString str = new SpannableString("登录有问题?联系客服");
        // The underline runs from index 6 to the end, covering the last four characters after the
        // question mark.
        str.setSpan(new UnderlineSpan(), 6, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        problemText.setText(str);

        selectLoginTypeLayout.setVisibility(View.VISIBLE);
        inputPhoneLayout.setVisibility(View.GONE);

        // The mobile login entry starts hidden even though its click listener is already attached.
        mobileLoginLayout.setVisibility(View.GONE);

        // jumpUrl keeps its "" default when there is no intent or no extras.
        Intent shareIntent = this.getIntent();
        if (shareIntent != null) {
            Bundle bundle = shareIntent.getExtras();
            if (bundle != null) {
                jumpUrl = bundle.getString("jumpurl");

                DownloadHelper.logDebug("debugTest", "get jumpurl:" + jumpUrl);
            }
        }

        // 初始化QQ登录
        try {
            // If QQ setup throws, the error is printed and login continues with tencentAuth and
            // tencentListener left null.
            tencentAuth = Tencent.createInstance(AppHelper.getQqAppId(getApplicationContext()), getApplicationContext());

            tencentListener = new LoginUiListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化微信登录
        try {
            // The app ID is read once and used both to create the API and to register the app; the
            // result of registerApp is only logged.
            String appID = AppHelper.getWxAppId(getApplicationContext());
            wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), appID);

            DownloadHelper.logDebug("debugTest", "registerApp:" + wxApi.registerApp(appID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
