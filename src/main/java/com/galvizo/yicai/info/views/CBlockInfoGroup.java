/*
 * A flipper block with nothing to prepare; page selection rests on the e_flipper lookup in
 * CBlockEFlipper.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;

public class CBlockInfoGroup
  extends CBlockEFlipper
{
  public CBlockInfoGroup(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
  }
  
  /**
   * Empty hook, so initCurrentView goes straight to the flipper lookup.
   */
  @Override
  protected final void initFlipperView() {}
}
