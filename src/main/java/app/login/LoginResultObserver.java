package app.login;

import android.content.Intent;
import android.widget.Toast;

import com.dorsarex.doorplayer.Bean.Profile;
import com.dorsarex.doorplayer.Bean.User.Account;
import com.dorsarex.doorplayer.Bean.User.UserBean;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.dorsarex.doorplayer.activity.login.LoginActivity;

import d.s.v;

import f.f.b.j_2;

import g.a.s;
import g.a.y.b;

import java.io.IOException;

import k.h0;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class LoginResultObserver implements s<h0> {
    private final LoginActivity activity;

    public LoginResultObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(b d) {

    }

    @Override
    public void onNext(h0 response) {
        // The editor is set up before the try, so the raw body is cached even if parsing fails
        // later.
        LoginActivity.setCacheEditor(activity, LoginActivity.getCachePrefs(activity).edit());
        try {
            String result = response.string();
            // The raw result is stored before the code is checked, so a rejected (502) response is
            // cached too.
            activity.cacheEditor.putString("userlogincache", result);
            activity.cacheEditor.apply();
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            // Only 502 counts as a failure. Every other code, including other non-200 ones, is
            // parsed as a user.
            if (code == 502) {
                Toast.makeText(activity, "密码错误，请重试", Toast.LENGTH_SHORT).show();
            } else {
                // Old account and profile rows are removed before the new user replaces them.
                LitePal.deleteAll(Account.class);
                LitePal.deleteAll(Profile.class);
                StartActivity.user = new j_2().a(result, UserBean.class);
                // getProfile() must be non-null in the parsed result; a NullPointerException here
                // is not caught.
                v.a(
                        activity,
                        StartActivity.user.getProfile().getAvatarUrl(),
                        activity.avatarImage,
                        false);
                // The broadcast is limited to this package, then the activity closes.
                activity.sendBroadcast(
                        new Intent("com.lza.update.InternetInformationUpdated").setPackage("com.dorsarex.doorplayer"));
                activity.finish();
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
