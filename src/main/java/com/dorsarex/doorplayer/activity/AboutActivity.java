/*
 * Shows an about screen with a profile row that opens a web page, a contact line that copies a
 * fixed ID to the clipboard, an avatar and a vertical list of open-source libraries. onCreate does
 * all the setup in one pass. It applies the window flags and background first, then looks up the
 * views, sets up the toolbar and click handlers, and starts the avatar load. It builds the list
 * last: openSourceItems is filled only after the adapter is created from it, and then the adapter
 * is told to refresh.
 */
package com.dorsarex.doorplayer.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.text.StringUtil;
import app.adapter.OpenSourceAdapter;
import app.ui2.AboutItemListener;
import app.ui2.BaseActivity;
import app.ui2.NoScrollLinearLayoutManager;

import com.dorsarex.doorplayer.Bean.AboutMe.OpenSourceItems;
import com.dorsarex.doorplayer.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {

  public RecyclerView recyclerView;
  public SmartRefreshLayout refreshLayout;
  public OpenSourceAdapter adapter;
  /**
   * Filled at the end of onCreate, after the adapter has been built from it and attached to the
   * list.
   */
  public List<OpenSourceItems> openSourceItems = new ArrayList<>();
  public LinearLayout meLayout;
  public TextView talkToMe;
  public ImageView myHeader;
  public Toolbar toolbar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Sets the window background from StartActivity.backgroundUri, a path that BackgroundCustom
    // updates when the user picks or resets a background.
    MainActivity.setActivityBackground(this, StartActivity.backgroundUri);
    Window window = getWindow();//沉浸式状态栏
    int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
    // Lets content lay out behind the status bar. The toolbar is later padded by the status bar
    // height so its items stay below it.
    int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    systemUiVisibility |= flags;
    window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);

    meLayout = (LinearLayout) findViewById(R.id.me);
    talkToMe = (TextView) findViewById(R.id.talk_to_me);
    myHeader = (ImageView) findViewById(R.id.my_header);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);

    setSupportActionBar(toolbar);
    androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.about_me);
    }
    // Pull-to-refresh is switched off because nothing on this screen reloads.
    refreshLayout.setEnableRefresh(false);

    // Opens the profile page with a generic view intent. SINGLE_TOP and REORDER_TO_FRONT bring an
    // existing instance of the handling activity forward instead of stacking a new one.
    meLayout.setOnClickListener(view -> {
      Uri uri = Uri.parse("http://profile.example/u/1000001");
      startActivity(new Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    });
    // Copies a fixed contact ID as plain text and confirms with a toast. "Label" is only the
    // clip's description, not the copied text.
    talkToMe.setOnClickListener(view -> {
      ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      ClipData mClipData = ClipData.newPlainText("Label", "10000001");
      cm.setPrimaryClip(mClipData);
      Toast.makeText(AboutActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    });
    // The avatar loads through AppUtils.loadImage into myHeader. onDestroy clears that drawable
    // again.
    AppUtils.loadImage(this,
        "http://avatar.profile.example/data/001/00/00/01_avatar_middle.jpg",
        myHeader,
        true);
    adapter = new OpenSourceAdapter(openSourceItems);
    // Item clicks go to AboutItemListener, which is given this activity.
    adapter.listener = new AboutItemListener(this);
    // Pads the toolbar by the status bar height to offset the fullscreen layout flags set above.
    toolbar.setPadding(0,AppUtils.getStatusBarHeight(this),0,0);
    LinearLayoutManager linearLayoutManager = new NoScrollLinearLayoutManager(this,this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(adapter);
    // With nested scrolling off, the list does not scroll on its own. Together with the no-scroll
    // layout manager, this lets the enclosing NestedScrollView move the whole page.
    recyclerView.setNestedScrollingEnabled(false);
    // Each call appends one name/link entry to openSourceItems. The order of these calls is the
    // display order.
    StringUtil.addItem("RxJava","https://github.com/ReactiveX/RxJava", openSourceItems);
    StringUtil.addItem("ExoPlayer","https://github.com/google/ExoPlayer", openSourceItems);
    StringUtil.addItem("OkHttp3","https://github.com/square/okhttp/tree/master/okhttp/src/main/java/okhttp3", openSourceItems);
    StringUtil.addItem("Retrofit2","https://square.github.io/retrofit/",openSourceItems);
    StringUtil.addItem("PersistentCookieJar","https://github.com/franmontiel/PersistentCookieJar", openSourceItems);
    StringUtil.addItem("LrcView","https://github.com/wangchenyan/lrcview", openSourceItems);
    StringUtil.addItem("Litepal","https://github.com/LitePalFramework/LitePal", openSourceItems);
    StringUtil.addItem("Glide","https://github.com/bumptech/glide", openSourceItems);
    StringUtil.addItem("EventBus","https://github.com/greenrobot/EventBus", openSourceItems);
    StringUtil.addItem("RxLifecycle","https://github.com/trello/RxLifecycle", openSourceItems);
    StringUtil.addItem("SmartRefreshLayout","https://github.com/scwang90/SmartRefreshLayout", openSourceItems);
    StringUtil.addItem("ButterKnife","https://github.com/JakeWharton/butterknife", openSourceItems);
    StringUtil.addItem("Gson","https://github.com/google/gson", openSourceItems);
    StringUtil.addItem("","", openSourceItems);
    // Needed because every item was added after setAdapter. Without this call the adapter is never
    // told the list has grown.
    adapter.notifyDataSetChanged();
  }
  @Override
  public void onStart() {
    super.onStart();
  }
  @Override
  public void onDestroy() {
    // Drops the avatar drawable before destruction so the ImageView no longer holds the loaded
    // image.
    myHeader.setImageDrawable(null);
    super.onDestroy();
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the toolbar's up arrow has an action, which is to finish. The method returns true for
    // every item, so all items count as handled.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
    }
    return true;
  }
}
