package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The name and password given here are saved on the server, and the password then logs in. */
@RunWith(RobolectricTestRunner.class)
public class CompleteUserInfoActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void nameAndPasswordAreSavedOnTheServer() throws Exception {
        // a phone checked by its SMS code (50014, 50016) has an account without a password, as GetPhoneCodeActivity stores it
        String mobile = "13970000071";
        LinkedHashMap<String, String> phone = new LinkedHashMap<String, String>();
        phone.put("mobile", mobile);
        AccountSteps.post(50014, phone);
        phone.put("checkCode", AccountApi.lastCheckCode(mobile));
        UserInfo user = (UserInfo) AccountSteps.post(50016, phone).getBody();
        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
        share.setUserId(user.getUserId());
        share.setCnname(user.getCnName());
        share.setPwdFlag(user.getPwd());
        share.setMobile(mobile);
        assertEquals("0", share.getPwdFlag());
        // BindSucOrFailActivity opens it with no extras when the password flag is 0
        CompleteUserInfoActivity activity = Robolectric.buildActivity(CompleteUserInfoActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.complete_user_info_cnName);
        assertEquals(user.getCnName(), name.getText().toString());

        name.setText("All done");
        ((EditText) activity.findViewById(R.id.complete_user_info_password)).setText("done71");
        activity.findViewById(R.id.complete_user_info_do).performClick();
        await("the save", activity::isFinishing);

        Map<String, Object> account = AccountApi.account(mobile);
        assertEquals("All done", account.get("cnName"));
        assertEquals("done71", account.get("password"));
        assertEquals("All done", share.getCnname());
        assertEquals("done71", share.getPassword());
        assertEquals("1", share.getPwdFlag());

        // logged out, the login screen (the IPTV platform's login, then the app server's) takes that password
        LoginMobileActivity login = AccountSteps.logIn(mobile, "done71");
        await("the login", login::isFinishing);
        assertTrue(BaseApplication.isLogin);
        assertEquals(user.getUserId(), share.getUserId());
    }
}
