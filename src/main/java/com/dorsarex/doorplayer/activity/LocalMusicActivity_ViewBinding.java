/*
 * Binds LocalMusicActivity's annotated view fields to the views of a given root, the form
 * ButterKnife.bind uses for that activity. The constructor looks up each id, checks its type and
 * stores it in the matching field. unbind nulls those same fields and may be called only once.
 */
package com.dorsarex.doorplayer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.dorsarex.doorplayer.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class LocalMusicActivity_ViewBinding implements Unbinder {
  public LocalMusicActivity target;

  public LocalMusicActivity_ViewBinding(LocalMusicActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.musicName = Utils.findRequiredViewAsType(source, R.id.name, "field 'musicName'", TextView.class);
    target.musicSinger = Utils.findRequiredViewAsType(source, R.id.singer, "field 'musicSinger'", TextView.class);
    target.playImage = Utils.findRequiredViewAsType(source, R.id.playImage, "field 'playImage'", ImageView.class);
    target.Album = Utils.findRequiredViewAsType(source, R.id.albumimage, "field 'Album'", ImageView.class);
    target.bottomPlayer = Utils.findRequiredViewAsType(source, R.id.PlayerArea, "field 'bottomPlayer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LocalMusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.musicName = null;
    target.musicSinger = null;
    target.playImage = null;
    target.Album = null;
    target.bottomPlayer = null;
  }
}
