package app.ui2;

import androidx.fragment.app.Fragment;

import com.dorsarex.doorplayer.activity.LocalMusicActivity;

import d.j.a.i_2;
import d.j.a.q;

//本地音乐的PagerAdapter
public class LocalMusicPagerAdapter extends q {
    public final LocalMusicActivity activity;

    public LocalMusicPagerAdapter(LocalMusicActivity activity, i_2 fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * Page count and titles come from the activity's lists, so fragments and tabTitles must stay
     * the same length and order.
     */
    @Override
    public int a() {
        return activity.fragments.size();
    }

    @Override
    public CharSequence a(int position) {
        return activity.tabTitles.get(position);
    }

    /**
     * Returns the fragment already held by the activity instead of creating a new one.
     */
    @Override
    public Fragment b(int position) {
        return activity.fragments.get(position);
    }
}
