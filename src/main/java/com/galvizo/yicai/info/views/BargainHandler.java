/*
 * Handler that dispatches messages for a CBlockBargain: what 10001 rebuilds its views and then
 * updates its rows, and any other code is ignored.
 */
package com.galvizo.yicai.info.views;

import android.os.Handler;
import android.os.Message;

final class BargainHandler
extends Handler
{
	final CBlockBargain blockBargain;

	BargainHandler( CBlockBargain cblockbargain )
	{
		super();
		this.blockBargain = cblockbargain;
	}

	@Override
	public final void handleMessage( Message message )
	{
		switch ( message.what )
		{
		default:
			break;

		case 10001:
			blockBargain.rebuildViews();
			CBlockBargain.updateRows(blockBargain);
			break;
		}
	}
}
