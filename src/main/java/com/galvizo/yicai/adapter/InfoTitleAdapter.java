/*
 * Binds a list of maps to list rows that each show a title and a short date. Each row view is
 * inflated once from a layout, and its two text views are cached in a TitleViewHolder stored as
 * the view's tag, so a recycled row skips the lookups. getView reads fixed map keys for the title,
 * the time and optional colours. The context must be an Activity, because inflation goes through
 * its layout inflater.
 */
package com.galvizo.yicai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.util.DateUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class InfoTitleAdapter
	extends AbstractListAdapter
{
	public static String DATE_FORMAT_SHORT="MM-dd";
	public static String DATE_FORMAT_FULL="yyyy-MM-dd HH:mm:ss";
	
	protected Context context=null;
	List items=null;
	Vector extras=null;
	
	public InfoTitleAdapter(Context context,List items,Vector extras)
	{
		this.context=context;
		this.items=items;
		this.extras=extras;
	}
	
	@Override
	public List getItems()
	{
		return this.items;
	}
	
	@Override
	public int getCount()
	{
		return this.items==null?0:this.items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// With no list this returns Integer 0 rather than null.
		return this.items==null?Integer.valueOf(0):this.items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent) 
	{
		View view=null;
		TitleViewHolder holder=null;
		if(convertView==null)
		{
			// Only fresh rows are inflated and get a holder; a row passed back as convertView
			// reuses the holder kept in its tag.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.yicai_info_module_dianjing_xxzlitem, null);
			holder = new TitleViewHolder(this);
			
			holder.timeView = (TextView)view.findViewById(R.id.stockinfo_item_time);
			holder.titleView = (TextView)view.findViewById(R.id.stockinfo_item_title);
			
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (TitleViewHolder)convertView.getTag();
		}
		Map item = (Map)this.items.get(position);
		
		// The title is set only when the key is present, so a recycled row keeps its previous
		// title otherwise.
		if(item!=null&&item.containsKey("Item_InfoTitle"))
		{
			String txtTitle=String.valueOf(item.get("Item_InfoTitle"));
			holder.titleView.setText(txtTitle);
		}
		
		// Each colour is an optional Integer and is applied only when present, so a recycled row
		// keeps colours from its earlier item when a key is absent.
		Integer cBg = (Integer)item.get("Item_InfoBg");
		Integer cTitle = (Integer)item.get("Item_InfoTitleBg");
		Integer cTime = (Integer)item.get("Item_InfoTimeBg");
		
		if(view!=null&&cBg!=null)view.setBackgroundColor(cBg);
		if(holder.titleView!=null&&cTitle!=null)holder.titleView.setTextColor(cTitle);
		if(holder.timeView!=null&&cTime!=null)holder.timeView.setTextColor(cTime);
		
		String txtTime=String.valueOf(item.get("Item_InfoTime"));
		// The stored time is read in DATE_FORMAT_FULL and shown in DATE_FORMAT_SHORT, so only the
		// month and day part is displayed.
		txtTime=DateUtil.reformatDate(txtTime,InfoTitleAdapter.DATE_FORMAT_FULL,InfoTitleAdapter.DATE_FORMAT_SHORT);
		if(holder.timeView!=null)
		{
			holder.timeView.setText(txtTime);
		}
		
		return view;
	}
}
