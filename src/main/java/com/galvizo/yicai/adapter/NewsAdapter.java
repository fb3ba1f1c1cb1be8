/*
 * Binds a list of maps to news rows that show an icon label, a title, an optional subtitle and a
 * time. Rows are inflated once and their four text views are cached in a NewsViewHolder kept as
 * the view's tag. getView reads fixed map keys for the text, the icon and optional colours. The
 * context must be an Activity for inflation. extraItems is only held and handed back through its
 * getter and setter.
 */
package com.galvizo.yicai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.util.DateUtil;
import com.galvizo.yicai.info.modules.MBaseModule;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class NewsAdapter extends BaseAdapter 
{
	protected Context context=null;
	protected List items=null;
	private Vector extraItems;
	
	public NewsAdapter(
		Context context,
		List items
	){
		this.context = context;
		this.items = items;
	}
	
	public Vector getExtraItems() {
		return extraItems;
	}
	
	public void setExtraItems(Vector vector) {
		extraItems = vector;
	}
	
	public List getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		// With no list this returns null.
		return this.items != null ? this.items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		NewsViewHolder holder = null;
		
		if (convertView == null) {
			
			view = ((Activity)context).getLayoutInflater().inflate(R.layout.yicai_info_module_newslist_item, null);
			holder = new NewsViewHolder(this);
			
			holder.iconView = (TextView)view.findViewById(R.id.stockinfo_item_icon);
			holder.timeView = (TextView)view.findViewById(R.id.stockinfo_item_time);
			holder.titleView = (TextView)view.findViewById(R.id.stockinfo_item_title);
			holder.subtitleView = (TextView)view.findViewById(R.id.stockinfo_item_subtitle);
			
			view.setTag(holder);
		}
		else {
			
			view = convertView;
			holder = (NewsViewHolder)convertView.getTag();
		}
		
		Map item = (Map)this.items.get(position);
		
		// The icon value goes through String.valueOf and Integer.parseInt, so a non-numeric value
		// throws NumberFormatException. A value of -1 clears the icon. Otherwise the value must be
		// an Integer resource id, and the type text is drawn on it only when both keys exist. With
		// neither case met, a recycled row keeps its old icon.
		if (item.containsKey("Item_InfoIcon") && Integer.parseInt(String.valueOf(item.get("Item_InfoIcon"))) == -1) {
			
			holder.iconView.setBackgroundDrawable(null);
			holder.iconView.setText("");
		} 
		else if (item.containsKey("Item_InfoType") && item.containsKey("Item_InfoIcon")) {
			
			String s = (String)item.get("Item_InfoType");
			Integer integer = (Integer)item.get("Item_InfoIcon");
			holder.iconView.setBackgroundResource(integer.intValue());
			holder.iconView.setText(s);
		}
		
		if (item.containsKey("Item_InfoTitle")) {
			
			String strTitle = String.valueOf(item.get("Item_InfoTitle"));
			holder.titleView.setText(strTitle);
		}
		
		// A missing key gives the text "null" from String.valueOf, so the case-insensitive "null"
		// test hides the subtitle for absent values as well as for empty ones.
		String strSubTitle = String.valueOf(item.get("Item_InfoSubTitle"));
		
		if(strSubTitle == null || strSubTitle.toLowerCase().equals("null") || strSubTitle.length() <= 0) {
			
			holder.subtitleView.setVisibility(View.GONE);
			holder.subtitleView.setText("");
		}
		else {
			
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setText(strSubTitle);
		}
		
		// The colours are optional Integers and each is applied only when present, so a recycled
		// row keeps its earlier colours when a key is missing.
		Integer cBg = (Integer)item.get("Item_InfoBg");
		Integer cTitle = (Integer)item.get("Item_InfoTitleBg");
		Integer cSubTitle = (Integer)item.get("Item_InfoSubTitleBg");
		Integer cTime = (Integer)item.get("Item_InfoTimeBg");
		
		if (view != null && cBg != null) {
			
			view.setBackgroundColor(cBg.intValue());
		}
		
    	if (holder.subtitleView != null && cSubTitle != null) {
			
    		holder.subtitleView.setTextColor(cSubTitle.intValue());
    	}
    	
		if (holder.titleView != null && cTitle != null) {
			
			holder.titleView.setTextColor(cTitle.intValue());
		}
		
		if (holder.timeView != null && cTime != null) {
			
			holder.timeView.setTextColor(cTime.intValue());
		}
		
		String dateTime = String.valueOf(item.get("Item_InfoTime"));
		// DateUtil converts the stored time from the module's source format to its display format.
		dateTime = DateUtil.reformatDate(dateTime, MBaseModule.dateFormat, MBaseModule.displayDateFormat);
		holder.timeView.setText(dateTime);
		
		return view;
	}
}
