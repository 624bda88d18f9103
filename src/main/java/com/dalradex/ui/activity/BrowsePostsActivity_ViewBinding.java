/*
 * Fills BrowsePostsActivity's six view fields by id from a source view, and clears them on unbind.
 * The superclass binds its own fields first. Each lookup is required, so a missing view or one of
 * the wrong type fails with a message naming the field.
 */
package com.dalradex.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.dalradex.R;

public class BrowsePostsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BrowsePostsActivity target;

  @UiThread
  public BrowsePostsActivity_ViewBinding(BrowsePostsActivity target) {
    // The decor view is the window's root, so views anywhere in the activity's content can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowsePostsActivity_ViewBinding(BrowsePostsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mDrawerList = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'mDrawerList'", ListView.class);
    target.mDrawerContainer = Utils.findRequiredViewAsType(source, R.id.drawer_container, "field 'mDrawerContainer'", LinearLayout.class);
    target.mNavView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavView'", NavigationView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.sorted_posts_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    BrowsePostsActivity target = this.target;
    // Each binding unbinds once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mDrawerList = null;
    target.mDrawerContainer = null;
    target.mNavView = null;
    target.mViewPager = null;
    target.mTabLayout = null;

    // The superclass clears its own fields after this class clears its fields.
    super.unbind();
  }
}
