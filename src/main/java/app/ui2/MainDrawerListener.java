/*
 * Slides the main content sideways in step with the navigation drawer.
 */
package app.ui2;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorsarex.doorplayer.activity.MainActivity;

//侧边栏设置
public class MainDrawerListener extends DrawerLayout.SimpleDrawerListener {
    public final MainActivity activity;

    public MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // (1 - (1 - slideOffset)) equals slideOffset, so child 0 moves by offset times drawer
        // width. On a 300 px drawer, half open shifts it 150 px and fully open 300 px.
        super.onDrawerSlide(drawerView, slideOffset);
        //主内容随侧栏滑动而移动
        activity.drawerLayout.getChildAt(0).setTranslationX((1 - (1 - slideOffset)) * drawerView.getMeasuredWidth());
    }
}
