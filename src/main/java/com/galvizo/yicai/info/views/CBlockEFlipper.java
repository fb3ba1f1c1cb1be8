/*
 * A block that hosts a ViewFlipper (R.id.e_flipper) whose pages contain nested VPicquoteBase
 * views. Five private walkers descend through ViewGroups and act on the first VPicquoteBase on
 * each branch without looking inside it. loadPage, setData and onResume go to every page, while
 * onStart and onStop reach only currentView. currentIndex and currentView track the shown page;
 * initCurrentView rebuilds them after the subclass's initFlipperView hook. The flipper is found
 * lazily on first use.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;

public abstract class CBlockEFlipper
  extends VPicquoteBase
{
  /**
   * Index of the page to show; 0 means accept whatever page the flipper currently displays.
   */
  public int currentIndex = 0;
  protected ViewFlipper flipper;
  protected ViewGroup currentView = null;
  protected VTabView tabView = null;
  
  public CBlockEFlipper(Context paramContext)
  {
    super(paramContext);
  }
  
  public CBlockEFlipper(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  /**
   * Calls onRefreshingChanged(false) on each VPicquoteBase found; recursion stops there, so views
   * nested inside one are reached only if it forwards the call itself.
   */
  private void setChildrenFlag(ViewGroup paramViewGroup)
  {
    if (paramViewGroup == null) {
      return;
    }
    if ((paramViewGroup instanceof VPicquoteBase))
    {
      ((VPicquoteBase)paramViewGroup).onRefreshingChanged(false);
      return;
    }
    int i = paramViewGroup.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = paramViewGroup.getChildAt(j);
      if ((localView instanceof ViewGroup)) {
        setChildrenFlag((ViewGroup)localView);
      }
    }
  }
  
  /**
   * Non-ViewGroup children are skipped, because only a VPicquoteBase, which is itself a ViewGroup,
   * can take the page id.
   */
  private void dispatchIntToChildren(ViewGroup paramViewGroup, int paramInt)
  {
    if (paramViewGroup == null) {
      return;
    }
    if ((paramViewGroup instanceof VPicquoteBase))
    {
      // a child showing other goods is marked inactive before loading
      if ((((VPicquoteBase)paramViewGroup).data == null) || (((VPicquoteBase)paramViewGroup).data.goodsId != paramInt)) {
        ((VPicquoteBase)paramViewGroup).active = false;
      }
      ((VPicquoteBase)paramViewGroup).loadPage(paramInt);
      return;
    }
    int i = paramViewGroup.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = paramViewGroup.getChildAt(j);
      if ((localView instanceof ViewGroup)) {
        dispatchIntToChildren((ViewGroup)localView, paramInt);
      }
    }
  }
  
  private void dispatchQuoteToChildren(ViewGroup paramViewGroup, AlertStock paramAlertStock)
  {
    if (paramViewGroup == null) {
      return;
    }
    if ((paramViewGroup instanceof VPicquoteBase))
    {
      // Reads paramAlertStock.goodsId, so the stock must be non-null; setData returns early on
      // null before any dispatch.
      if ((((VPicquoteBase)paramViewGroup).data == null) || (((VPicquoteBase)paramViewGroup).data.goodsId != paramAlertStock.goodsId)) {
        ((VPicquoteBase)paramViewGroup).active = false;
      }
      ((VPicquoteBase)paramViewGroup).setData(paramAlertStock);
      return;
    }
    int i = paramViewGroup.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = paramViewGroup.getChildAt(j);
      if ((localView instanceof ViewGroup)) {
        dispatchQuoteToChildren((ViewGroup)localView, paramAlertStock);
      }
    }
  }
  
  private void refreshChildren(ViewGroup paramViewGroup)
  {
    if (paramViewGroup == null) {
      return;
    }
    if ((paramViewGroup instanceof VPicquoteBase))
    {
      if (paramViewGroup != null) {
        ((VPicquoteBase)paramViewGroup).onStart();
      }
      return;
    }
    int i = paramViewGroup.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = paramViewGroup.getChildAt(j);
      if ((localView instanceof ViewGroup)) {
        refreshChildren((ViewGroup)localView);
      }
    }
  }
  
  private void pauseChildren(ViewGroup paramViewGroup)
  {
    if (paramViewGroup == null) {
      return;
    }
    if ((paramViewGroup instanceof VPicquoteBase))
    {
      ((VPicquoteBase)paramViewGroup).onStop();
      return;
    }
    int i = paramViewGroup.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = paramViewGroup.getChildAt(j);
      if ((localView instanceof ViewGroup)) {
        pauseChildren((ViewGroup)localView);
      }
    }
  }
  
  /**
   * Despite the name, each VPicquoteBase reached here gets onResume; switchToChild sends the
   * outgoing page through this path.
   */
  private void stopChildren(ViewGroup paramViewGroup)
  {
    if (paramViewGroup == null) {
      return;
    }
    if ((paramViewGroup instanceof VPicquoteBase))
    {
      ((VPicquoteBase)paramViewGroup).onResume();
      return;
    }
    int i = paramViewGroup.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = paramViewGroup.getChildAt(j);
      if ((localView instanceof ViewGroup)) {
        stopChildren((ViewGroup)localView);
      }
    }
  }
  
  private void updateTabView()
  {
    if (this.tabView != null) {
      this.tabView.getChildCount();
    }
  }
  
  protected abstract void initFlipperView();
  
  @Override
  public final void loadPage(int paramInt)
  {
    super.loadPage(paramInt);
    // The flipper may still be unresolved if no refresh has run yet, so loading can be the first
    // call to find it.
    if (this.flipper == null) {
      this.flipper = ((ViewFlipper)findViewById(R.id.e_flipper));
    }
    if (this.flipper != null)
    {
      int i = 0;
      while (i < this.flipper.getChildCount())
      {
        View localView = this.flipper.getChildAt(i);
        if ((localView instanceof ViewGroup)) {
          dispatchIntToChildren((ViewGroup)localView, paramInt);
        }
        i++;
      }
    }
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    // No lookup here: before the flipper is found, resuming reaches only the super class.
    if (this.flipper != null)
    {
      int i = 0;
      while (i < this.flipper.getChildCount())
      {
        View localView = this.flipper.getChildAt(i);
        if ((localView instanceof ViewGroup)) {
          stopChildren((ViewGroup)localView);
        }
        i++;
      }
    }
  }
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    onRefreshingChanged(false);
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Only a VPicquoteBase page receives keys; its result is returned as-is and the super handler
    // is not consulted.
    if ((this.currentView != null) && ((this.currentView instanceof VPicquoteBase))) {
      return this.currentView.onKeyDown(paramInt, paramKeyEvent);
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  @Override
  public void onStart()
  {
    refreshChildren(this.currentView);
  }
  
  @Override
  public final void onStop()
  {
    pauseChildren(this.currentView);
  }
  
  @Override
  public final void refresh()
  {
    initCurrentView();
  }
  
  @Override
  public final void onRefreshingChanged(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      initCurrentView();
      return;
    }
    // Both branches rebuild the current page; only a false flag also requests layout.
    // onFinishInflate takes this path, so the first page is resolved and laid out after inflation.
    initCurrentView();
    requestLayout();
  }
  
  private void initCurrentView()
  {
    initFlipperView();
    if (this.flipper == null) {
      this.flipper = ((ViewFlipper)findViewById(R.id.e_flipper));
    }
    if (this.flipper != null)
    {
      // At index 0 the flipper's own current child is kept without calling setDisplayedChild, and
      // only this path clears the refreshing flag on its VPicquoteBase views.
      if (this.currentIndex == 0)
      {
        this.currentView = ((ViewGroup)this.flipper.getCurrentView());
        setChildrenFlag(this.currentView);
        this.flipper.indexOfChild(this.currentView);
        updateTabView();
        return;
      }
      switchToChild(this.currentIndex);
    }
  }
  
  @Override
  public final void setData(AlertStock paramAlertStock)
  {
    if (paramAlertStock == null) {
      return;
    }
    super.setData(paramAlertStock);
    if (this.flipper == null) {
      this.flipper = ((ViewFlipper)findViewById(R.id.e_flipper));
    }
    if (this.flipper != null)
    {
      int i = 0;
      while (i < this.flipper.getChildCount())
      {
        View localView = this.flipper.getChildAt(i);
        if ((localView instanceof ViewGroup)) {
          // Each page gets its own new AlertStock built from just goodsId and name, so no two
          // pages share the caller's object.
          dispatchQuoteToChildren((ViewGroup)localView, new AlertStock(paramAlertStock.goodsId, paramAlertStock.name));
        }
        i++;
      }
    }
  }
  
  public final void switchToChild(int paramInt)
  {
    // Out-of-range indexes are ignored only when the flipper exists. For example, with 3 pages,
    // index 3 returns here. Without a flipper the index is stored and applied by the next
    // initCurrentView.
    if ((this.flipper != null) && ((paramInt < 0) || (paramInt >= this.flipper.getChildCount()))) {
      return;
    }
    stopChildren(this.currentView);
    this.currentIndex = paramInt;
    if (this.flipper != null)
    {
      this.flipper.setDisplayedChild(paramInt);
      this.currentView = ((ViewGroup)this.flipper.getCurrentView());
      updateTabView();
    }
  }
  
  /**
   * Null until initCurrentView or switchToChild has run with a resolved flipper.
   */
  public final ViewGroup getCurrentView()
  {
    return this.currentView;
  }
}
