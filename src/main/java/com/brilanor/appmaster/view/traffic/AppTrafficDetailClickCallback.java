/*
 * Adapts a spinner item click into a call on AppTrafficDetailView, passing the clicked view and
 * position through unchanged.
 */
package com.brilanor.appmaster.view.traffic;

import android.view.View;

import com.brilanor.appmaster.view.common.SpinnerLinearItemView;


final class AppTrafficDetailClickCallback implements SpinnerLinearItemView.OnItemClickCallback {
  private final AppTrafficDetailView detailView;

  private AppTrafficDetailClickCallback(AppTrafficDetailView detailView) {
    this.detailView = detailView;
  }

  /**
   * Static factory with a private constructor, so callers only ever hold the callback interface
   * type.
   */
  public static SpinnerLinearItemView.OnItemClickCallback create(final AppTrafficDetailView detailView) {
    return new AppTrafficDetailClickCallback(detailView);
  }

  @Override
  public void onItemClick(View view, int pos) {
    detailView.onDetailItemSelected(view, pos);
  }
}
