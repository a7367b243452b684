/*
 * Feeds the local-music ViewPager from LocalMusicActivity's fragments and tabTitles, read anew on
 * each call. Both lists must be filled before the pager asks, and tabTitles needs an entry for
 * each fragment.
 */
package app.ui2;

import androidx.fragment.app.Fragment;

import com.dorsarex.doorplayer.activity.LocalMusicActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

//本地音乐的PagerAdapter
public class LocalMusicPagerAdapter extends FragmentPagerAdapter {
    public final LocalMusicActivity activity;

    public LocalMusicPagerAdapter(LocalMusicActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The page count comes only from fragments, so a shorter tabTitles makes getPageTitle fail
        // for the last pages.
        return activity.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the activity's own instances. FragmentPagerAdapter calls getItem only for
        // positions it has no stored fragment for.
        return activity.fragments.get(position);
    }
}
