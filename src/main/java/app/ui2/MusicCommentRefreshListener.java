package app.ui2;

import android.util.Log;

import com.dorsarex.doorplayer.activity.MusicCommentActivity;

import f.h.a.a.e.i_2;
import f.h.a.a.k.c_2;

public class MusicCommentRefreshListener implements c_2 {
    public final MusicCommentActivity activity;
    public MusicCommentRefreshListener(MusicCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a(i_2 refreshLayout) {
    }

    @Override
    public void b(i_2 refreshLayout) {
        Log.e("tag123", "refresh");
        activity.loadComments(++MusicCommentActivity.currentPage);
        refreshLayout.a();
    }
}
