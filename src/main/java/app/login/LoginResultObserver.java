/*
 * Handles the server's reply to a login request, which arrives as a raw HTTP body through an
 * RxJava Observer. onNext reads the body once and parses its JSON "code". On 200 it stores the raw
 * JSON in the activity's cache editor, deletes stored Account and Profile rows, replaces the
 * global user with a Gson-parsed UserBean, loads the avatar, broadcasts an update and closes the
 * activity. Any other code shows a toast, and read or parse errors are only printed.
 */
package app.login;

import android.content.Intent;
import android.widget.Toast;

import com.dorsarex.doorplayer.Bean.Profile;
import com.dorsarex.doorplayer.Bean.User.Account;
import com.dorsarex.doorplayer.Bean.User.UserBean;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.dorsarex.doorplayer.activity.login.LoginActivity;

import app.util.AppUtils;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class LoginResultObserver implements Observer<ResponseBody> {
    /**
     * Login screen whose editor, avatar view and lifecycle the result drives.
     */
    private final LoginActivity activity;

    public LoginResultObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody response) {
        // The editor is set up before the try; the raw body is cached only for an accepted login.
        LoginActivity.setCacheEditor(activity, LoginActivity.getCachePrefs(activity).edit());
        try {
            // OkHttp's string() consumes the body, so this one string serves the JSON check, the
            // cache and Gson.
            String result = response.string();
            JSONObject object = new JSONObject(result);
            // getInt throws if "code" is absent, which lands in the catch without any toast.
            int code = object.getInt("code");
            // 502 is a wrong password; any other code but 200 is a failed login too. Only 200 is
            // parsed as a user.
            if (code == 502) {
                Toast.makeText(activity, "密码错误，请重试", Toast.LENGTH_SHORT).show();
            } else if (code != 200) {
                Toast.makeText(activity, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                activity.cacheEditor.putString("userlogincache", result);
                activity.cacheEditor.apply();
                // Clears every LitePal Account and Profile row before the new user is set.
                LitePal.deleteAll(Account.class);
                LitePal.deleteAll(Profile.class);
                StartActivity.user = new Gson().fromJson(result, UserBean.class);
                // getProfile() must be non-null here; the catch below covers only JSON and I/O
                // errors.
                AppUtils.loadImage(
                        activity,
                        StartActivity.user.getProfile().getAvatarUrl(),
                        activity.avatarImage,
                        false);
                // setPackage limits delivery to receivers in the app's own package.
                activity.sendBroadcast(
                        new Intent("com.lza.update.InternetInformationUpdated").setPackage("com.dorsarex.doorplayer"));
                activity.finish();
            }
        } catch (JSONException | IOException e) {
            // Failure is only logged: no toast is shown and the activity stays open.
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
