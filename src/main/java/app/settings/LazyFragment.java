/*
 * Runs the subclass's loadData once both the view exists and the fragment is the visible pager
 * page. Each of the two callbacks sets its flag and calls lazyLoad, so whichever event arrives
 * second triggers the load.
 */
package app.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

//用于ViewPager懒加载
public abstract class LazyFragment extends Fragment {
    public boolean isViewCreate = false;
    public boolean isUserVisible = false;

    public final void lazyLoad() {
        Log.e("tag123", "Lazyload");
        if (isViewCreate && isUserVisible) {
            loadData();
            // Both flags reset after loading. A later visibility hint alone cannot reload, because
            // isViewCreate becomes true again only in onViewCreated.
            isViewCreate = false;
            isUserVisible = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreate = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUserVisible = true;
            lazyLoad();
        }else
        {
            isUserVisible = false;
        }
    }

    public abstract void loadData();
}
