/*
 * News entries are built from JSON objects with short keys through two static parsers. parseJson
 * reads a top-level array; parseArray reads the array stored under one key of an object and tags
 * each item with that key. Identity is a key string joining title, subTitle, url, dataKey,
 * blockKey, date and link. toString, equals, hashCode and isSameAs all use that key, so type,
 * index, guid, path and the read flag never affect equality. markRead is the only public method
 * that changes an item after it is built.
 */
package com.galvizo.yicai.market.model;

import com.galvizo.yicai.AppConfig;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻及其关联实体
 * @ClassName: NewsItem 
 */
public final class NewsItem implements Serializable {
    
    /**
     * Holds the JSON key of the list the item came from when built by parseArray; otherwise it
     * stays empty.
     */
    private String type = "";
    
    private int index = 0;
    
    private String title = null;
    
    private String subTitle;

    private String date = null;
    
    private String path = null;
    
    private String guid = null;

    private String link = null;
    
    private String blockKey;

    private String dataKey;

    private String url;
    // 是否-阅读的标志
    private boolean read;
    
    /**
     * Used by copy, which fills in the remaining fields afterwards.
     */
    private NewsItem(String type, int index, String title, String date, String guid) {
        this.type = type;
        this.index = index;
        this.title = title;
        this.date = date;
        this.guid = guid;
    }

    /**
     * Used by parseArray, which sets the other fields from whichever keys are present.
     */
    private NewsItem(String type) {
        this.type = type;
    }
    
    /**
     * Used by parseJson; type stays empty, and subTitle and path stay null.
     */
    private NewsItem(String blockKey, String dataKey,String url,int index,
            String guid, String title, String date, String link) {
        this.blockKey = blockKey;
        this.dataKey = dataKey;
        this.url = url;
        this.index = index;
        this.guid = guid;
        this.title = title;
        this.date = date;
        this.link = link;
    }
    
    public static Vector<NewsItem> parseJson(String jsonString) {
        // Null or empty input returns an empty vector, never null.
        Vector<NewsItem> vectorItems = new Vector<NewsItem>();
        int nLength = 0;
        if (null != jsonString) {
            nLength = jsonString.length();
            try {
                if (nLength > 0) {
                    JSONArray jsonArray = new JSONArray(
                            jsonString);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonObj = (JSONObject)jsonArray.get(i);
                            if (jsonObj != null) {
                                // Missing keys default to "" or 0, so items from this path carry
                                // no null in their key fields except subTitle.
                                String blockKey = "";
                                String dataKey = "";
                                String url = "";
                                int index = 0;
                                String guid = "";
                                String title = "";
                                String date = "";
                                String link = "";
                                
                                if (jsonObj.has("BK")) {
                                    blockKey = jsonObj.getString("BK");
                                }
                                
                                if (jsonObj.has("DK")) {
                                    dataKey = jsonObj.getString("DK");
                                }
                                
                                if (jsonObj.has("U")) {
                                    url = jsonObj.getString("U");
                                }
                                
                                if (jsonObj.has("I")) {
                                    index = jsonObj.getInt("I");
                                }
                                
                                if (jsonObj.has("guid")) {
                                    guid = jsonObj.getString("guid");
                                }
                                
                                if (jsonObj.has("T")) {
                                    title = jsonObj.getString("T");
                                }
                                
                                if (jsonObj.has("D")) {
                                    date = jsonObj.getString("D");
                                }
                                
                                if (jsonObj.has("LT")) {
                                    link = jsonObj.getString("LT");
                                }
                                vectorItems.add(new NewsItem(blockKey, dataKey, url,
                                        index, guid, title, date, link));
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return vectorItems;
    }
    
    /**
     * 解析指定键下的新闻列表
     * @param item
     * @param result
     * @return
     */
    public static Vector<NewsItem> parseArray(String item,
            JSONObject result) {
        // Returns null both for a null object and for a missing or empty array, never an empty
        // vector, so callers must check for null.
        if (result == null) {
            return null;
        }
        Vector<NewsItem> objects = null;
        JSONArray newsArray = null;
        try {
            // getJSONArray throws when the key is absent or doesn't hold an array; that case is
            // caught and treated as no array.
            newsArray = result.getJSONArray(item);
        } catch (JSONException e) {
            e.printStackTrace();
            newsArray = null;
        }
        if (newsArray == null
                || newsArray.length() == 0) {
            return objects;
        }
        objects = new Vector<NewsItem>();
        for (int i = 0; i < newsArray.length(); ++i) {
            JSONObject news;
            // The try covers a single element, so a bad element is skipped and none of its fields
            // are kept, because add is never reached.
            try {
                news = newsArray.getJSONObject(i);
                NewsItem newsItem = new NewsItem(item);
                if (news.has("I"))
                    newsItem.index = news.getInt("I");
                if (news.has("T"))
                    newsItem.title = news.getString("T");
                if (news.has("ST"))
                    newsItem.subTitle = news.getString("ST");
                if (news.has("guid"))
                    newsItem.guid = news.getString("guid");
                // path is read only for the list under key "M"; items from any other list keep a
                // null path.
                if ("M".equals(item) && news.has("P"))
                    newsItem.path = news.getString("P");
                if (news.has("D"))
                    newsItem.date = news.getString("D");
                if (news.has("U"))
                    newsItem.url = news.getString("U");
                if (news.has("LT"))
                    newsItem.link = news.getString("LT");
                if (news.has("BK"))
                    newsItem.blockKey = news.getString("BK");
                if (news.has("DK"))
                    newsItem.dataKey = news.getString("DK");
                
                objects.add(newsItem);

            } catch (JSONException e) {
                e.printStackTrace();
            }
         
        }
        return objects;
    }

    /**
     * 关键字段连同在一起 利于判重
     * @return
     */
    private static String buildKey(NewsItem item) {
        // Appending null adds the text "null", so an unset field differs from an empty one: title
        // "A", subTitle null and every other field "" give the key "Anull".
        StringBuffer buffer = new StringBuffer("");
        buffer.append(item.title).append(item.subTitle).append(item.url)
                .append(item.dataKey).append(item.blockKey)
                .append(item.date).append(item.link);
        return buffer.toString();
    }

    public String getDataKey() {
        return dataKey;
    }
    /**
     * title + subTitle + url + dataKey + blockKey + date + link
     * @param object
     * @return
     */
    public boolean isSameAs(NewsItem object) {
        // A null argument is never the same.
        if (object != null) {
            String mKey = buildKey(this);
            return mKey.equals(buildKey(object));
        }
        return false;
    }

    public String getBlockKey() {
        return blockKey;
    }

    public String getLink() {
        return link;
    }
    
    public String getGuid() {
        return this.guid;
    }
    
    public String getUrl() {
        return url;
    }

    /**
     * 重载equals 
     * 比较关键字段拼接串
     */
    @Override
    public boolean equals(final Object obj) {
        // Compares against obj.toString(), so an item equals any object whose string form matches
        // its key; otherwise it falls back to identity.
        if (obj == null) {
            return false;
        }
        if (this.toString().equals(obj.toString())) {
            return true;
        }
        
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Derived from the same key as equals, so items that compare equal also hash alike.
        return this.toString().hashCode();
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }
    
    public String getSubTitle(){
    	return subTitle;
    }
    

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }
    
    /**
     * 基础地址 + 路径
     * @return
     */
    public String getFullPath() {
        // Concatenates the base URL and path; when path is null the result ends in the text
        // "null".
        return AppConfig.staticBaseUrl + path;
    }

    /**
     * 复制对象
     * @return
     */
    public NewsItem copy() {
        // subTitle is copied too, so the copy has the same key as the original.
        NewsItem item = new NewsItem(type, index, title, date, guid);
        item.subTitle = subTitle;
        item.link = link;
        item.path = path;
        item.url = url;
        // The read flag is carried over, so a copy of a read item also reports isRead.
        item.read = read;
        item.blockKey = blockKey;
        item.dataKey = dataKey;
        return item;
    }

    public void markRead() {
        read = true;        
    }

    public boolean isRead() {
        return read;
    }
    
    @Override
    public String toString() {
       return buildKey(this);
    }
}
