/*
 * Hosts a two-tab search screen: a pager shows a song-results fragment and an MV-results fragment,
 * and a search view above them feeds both. onCreate binds the views before calling setupViewPager,
 * which needs them. Submitting a new query resets paging to 1 and asks each fragment to search,
 * while resubmitting the same query does nothing.
 */
package com.dorsarex.doorplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorsarex.doorplayer.R;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentPagerAdapter;

import app.settings.MvSearchFragment;
import app.settings.SongSearchFragment;
import app.ui2.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public SearchView searchView;
    /**
     * The page sent with each search; it goes back to 1 whenever the query changes.
     */
    public int pageNumber = 1;
    /**
     * The last submitted query, compared on submit to skip repeats.
     */
    public String keyword = "";
    /**
     * Both fragments are created with the activity and kept in fields, so the submit handler can
     * call them directly.
     */
    public SongSearchFragment songFragment = new SongSearchFragment();
    public MvSearchFragment mvFragment = new MvSearchFragment();
    /**
     * Parallel lists: index 0 is the song tab and index 1 the MV tab, so titles and fragments must
     * stay in the same order.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> pageTitles = new ArrayList<>();

    /**
     * Must run once, after bindViews; a second call would append the tabs again.
     */
    public void setupViewPager() {
        pageTitles.add("单曲");
        pageTitles.add("MV");
        fragments.add(songFragment);
        fragments.add(mvFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(SearchActivity.this.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return SearchActivity.this.fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return SearchActivity.this.fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return SearchActivity.this.pageTitles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Opens the search field expanded and focused, so typing can start at once.
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String s) {
                // Returning false leaves typing to the default SearchView behaviour; searches run
                // only on submit.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(final String s) {
                // A new query starts over at page 1 in both tabs and consumes the event; the same
                // query returns false and starts nothing.
                if (!SearchActivity.this.keyword.equals(s)) {
                    SearchActivity.this.keyword = s;
                    SearchActivity.this.pageNumber = 1;
                    SearchActivity.this.songFragment.searchSongs(s, SearchActivity.this.pageNumber);
                    SearchActivity.this.mvFragment.searchMvs(s, SearchActivity.this.pageNumber);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clears the translucent status and navigation flags.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Applies the shared background image from StartActivity.backgroundUri.
        MainActivity.setActivityBackground(this, StartActivity.backgroundUri);
        setContentView(R.layout.activity_search);
        bindViews();
        setupViewPager();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void bindViews() {
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tablayout);
        this.searchView = (SearchView) findViewById(R.id.searchView);
    }

    @Override
    public void onClick(View v){

    }

}
