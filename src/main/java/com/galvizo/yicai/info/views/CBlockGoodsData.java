/*
 * A container that relays page loads, data and lifecycle calls to its direct VPicquoteBase
 * children, one level deep, so grandchildren rely on those children to forward further. loadPage
 * and setData run the super method first, while onResume, onStart and onStop only forward.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvizo.yicai.AlertStock;

public class CBlockGoodsData
  extends VPicquoteBase
{
  public CBlockGoodsData(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  @Override
  public final void loadPage(int paramInt)
  {
    super.loadPage(paramInt);
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = getChildAt(j);
      if ((localView instanceof VPicquoteBase)) {
        ((VPicquoteBase)localView).loadPage(paramInt);
      }
    }
  }
  
  @Override
  public final void loadPage(int paramInt, String paramString)
  {
    // The parent handles the page and name before the children, so the children load after it.
    super.loadPage(paramInt, paramString);
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = getChildAt(j);
      if ((localView instanceof VPicquoteBase)) {
        ((VPicquoteBase)localView).loadPage(paramInt, paramString);
      }
    }
  }
  
  @Override
  public final void onResume()
  {
    // super.onResume is not called, so only the children react to resume.
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = getChildAt(j);
      if ((localView instanceof VPicquoteBase)) {
        ((VPicquoteBase)localView).onResume();
      }
    }
  }
  
  @Override
  public final void onStart()
  {
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = getChildAt(j);
      if ((localView instanceof VPicquoteBase)) {
        ((VPicquoteBase)localView).onStart();
      }
    }
  }
  
  @Override
  public final void onStop()
  {
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = getChildAt(j);
      if ((localView instanceof VPicquoteBase)) {
        ((VPicquoteBase)localView).onStop();
      }
    }
  }
  
  @Override
  public final void setData(AlertStock paramAlertStock)
  {
    // The same stock object, possibly null, is passed unchanged to every child.
    super.setData(paramAlertStock);
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = getChildAt(j);
      if ((localView instanceof VPicquoteBase)) {
        ((VPicquoteBase)localView).setData(paramAlertStock);
      }
    }
  }
}
