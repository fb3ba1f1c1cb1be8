/*
 * Collects request parameters as string key/value pairs and renders them as a URL query string or
 * as BasicNameValuePair lists for form posts. A TreeMap holds the pairs, so output is always
 * sorted by key, and a repeated key keeps only its latest value.
 */
package com.galvizo.net.http;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public final class UrlParams {
    private Map params = new TreeMap();
    
    /**
     * A null key or value is ignored; a value is stored as its toString(). Returns this so calls
     * can be chained.
     */
    public final UrlParams addParam(String k, Object v)
    {
        if (v != null) {
            String sV = v.toString();
            if (k != null && sV != null) {
                params.put(k, sV);
            }
        }
        return this;
    }
    
    public final void clear()
    {
        params.clear();
    }

    /**
     * Only values are URL-encoded, using the platform default charset; keys are added as they are.
     * Example: {a=1, b=x y} gives ?a=1&b=x+y, and an empty map gives an empty string with no '?'.
     */
    public final String toQueryString()
    {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        Set s = params.entrySet();
        Iterator i = s.iterator();
        Entry en;
        while (i.hasNext())
        {
            en = (Entry)i.next();
            if (first) {
                first = false;
                sb.append('?');
            } else {
                sb.append('&');
            }
            sb.append((String)en.getKey());
            sb.append('='); 
            sb.append(URLEncoder.encode((String)en.getValue()));
        }
        return(sb.toString());
    }
    
    public final List toPairs(){
    	List postData=new ArrayList();
   	
        Iterator i = params.entrySet().iterator();
        
        while (i.hasNext())
        {
            Entry en = (Entry)i.next();
            postData.add(new BasicNameValuePair((String)en.getKey(),(String)en.getValue()));
        }
    	return postData;
    }
    
    /**
     * Builds the same list as toPairs.
     */
    public final List toPairList(){
    	List postData=new ArrayList();
   
        Iterator i = params.entrySet().iterator();

   
        while (i.hasNext())
        {
            Entry en = (Entry)i.next();
            postData.add(new BasicNameValuePair((String)en.getKey(), (String)en.getValue()));
        }
		
    	return postData;
    }
}
