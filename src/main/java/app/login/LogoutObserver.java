/*
 * Handles the server's reply to a logout request. Only a JSON code of 200 acts: it deletes stored
 * Account and Profile rows, clears the cached preferences, empties the liked-list state, tells the
 * activity it is logged out and closes it. Any other code, or a read or parse error, leaves all
 * state as it was.
 */
package app.login;

import com.dorsarex.doorplayer.Bean.LikeListBean;
import com.dorsarex.doorplayer.Bean.Profile;
import com.dorsarex.doorplayer.Bean.User.Account;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.dorsarex.doorplayer.activity.login.LoginActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class LogoutObserver implements Observer<ResponseBody> {
    private final LoginActivity activity;

    public LogoutObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody response) {
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            int code = jsonObject.getInt("code");
            if (200 == code) {
                LitePal.deleteAll(Account.class);
                LitePal.deleteAll(Profile.class);
                // Uses the same preferences the login observer writes, so clear() also drops the
                // cached login JSON.
                LoginActivity.setCacheEditor(activity, LoginActivity.getCachePrefs(activity).edit());
                activity.cacheEditor.clear();
                activity.cacheEditor.apply();
                // The cache gets a new empty bean while the shared list is emptied in place, so
                // existing references to it see it empty.
                StartActivity.likeListCache = new LikeListBean();
                MainActivity.likeLists.clear();
                // onLoggedOut runs before finish, while the activity is still alive.
                activity.onLoggedOut();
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
