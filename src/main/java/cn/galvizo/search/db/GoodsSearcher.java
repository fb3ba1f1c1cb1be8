package cn.galvizo.search.db;

import android.content.Context;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.StockItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Looks stocks up by code, name and pinyin initials in the local stock table that ships with
 * the program (assets/stocks.txt: market,code,name,initials). Ids are as the program uses them:
 * Shanghai codes as they are, Shenzhen codes plus 1000000.
 */
public final class GoodsSearcher
{
	private static final String TABLE = "stocks.txt";

	private ArrayList ids = new ArrayList();
	private ArrayList codes = new ArrayList();
	private ArrayList names = new ArrayList();
	private ArrayList initials = new ArrayList();

	public GoodsSearcher(Context context)
	{
		InputStream is = null;
		try
		{
			is = context.getAssets().open(TABLE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while((line = reader.readLine()) != null)
			{
				line = line.trim();
				if(line.length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				String[] parts = line.split(",");
				if(parts.length < 4)
				{
					continue;
				}
				int id = Integer.parseInt(parts[1]);
				if("sz".equals(parts[0]))
				{
					id += 1000000;
				}
				ids.add(Integer.valueOf(id));
				codes.add(parts[1]);
				names.add(parts[2]);
				initials.add(parts[3].toUpperCase());
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	}

	/**
	 * Digits search the codes, anything else the initials and names.
	 *
	 * @return ArrayList of StockItem
	 */
	public ArrayList search(String text)
	{
		ArrayList result = new ArrayList();
		if(text == null || text.trim().length() == 0)
		{
			return result;
		}
		text = text.trim();
		boolean digits = true;
		for(int i = 0; i < text.length(); i++)
		{
			if(!Character.isDigit(text.charAt(i)))
			{
				digits = false;
				break;
			}
		}
		if(!digits)
		{
			return this.queryByName(text);
		}
		for(int i = 0; i < codes.size(); i++)
		{
			if(((String)codes.get(i)).startsWith(text))
			{
				result.add(this.itemAt(i));
			}
		}
		return result;
	}

	/**
	 * Finds the stocks whose initials start with the text or whose name contains it.
	 *
	 * @return ArrayList of StockItem
	 */
	public ArrayList queryByName(String text)
	{
		ArrayList result = new ArrayList();
		if(text == null || text.trim().length() == 0)
		{
			return result;
		}
		text = text.trim();
		String upper = text.toUpperCase();
		for(int i = 0; i < names.size(); i++)
		{
			if(((String)initials.get(i)).startsWith(upper) || ((String)names.get(i)).indexOf(text) >= 0)
			{
				result.add(this.itemAt(i));
			}
		}
		return result;
	}

	/**
	 * Finds the stocks of the given ids (seven-digit codes as the alert server sends them, e.g.
	 * "0600000", "1000002"), in the order given; unknown ids are left out.
	 *
	 * @return ArrayList of AlertStock
	 */
	public ArrayList findByCodes(String[] goodsCodes)
	{
		ArrayList result = new ArrayList();
		if(goodsCodes == null)
		{
			return result;
		}
		for(int i = 0; i < goodsCodes.length; i++)
		{
			int id;
			try
			{
				id = Integer.parseInt(goodsCodes[i].trim());
			}
			catch(Exception e)
			{
				continue;
			}
			int idx = ids.indexOf(Integer.valueOf(id));
			if(idx >= 0)
			{
				result.add(new AlertStock(id, (String)names.get(idx)));
			}
		}
		return result;
	}

	/**
	 * Nothing stays open: the table is read into memory by the constructor.
	 */
	public void close()
	{
	}

	private StockItem itemAt(int i)
	{
		return new StockItem(((Integer)ids.get(i)).intValue(), (String)names.get(i));
	}
}
