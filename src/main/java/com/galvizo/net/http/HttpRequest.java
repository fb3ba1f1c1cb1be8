/*
 * Base for HTTP requests that run synchronously inside run(). Subclasses supply response parsing
 * (onResponse or parseStream), cache hooks (createSerializer, fetchResult, onResult) and, for
 * raw-stream mode, openStream and getBody. Callers choose the mode with get, post or postData,
 * then set params, headers, cache, flags and callbacks. run reads the cache according to flags,
 * performs the request and stores the result. It reports progress by posting messages to a
 * MessageHandler, which invokes the registered callbacks by reflection on the handler's thread.
 */
package com.galvizo.net.http;

import android.net.Proxy;
import android.os.Message;

import com.galvizo.net.cache.CacheStore;
import com.galvizo.net.cache.serial.Serializer;
import com.galvizo.yicai.AppLog;
import com.galvizo.yicai.info.modules.MBaseModule;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class HttpRequest implements Runnable {
   private UrlParams headers;
   private UrlParams params;
   private String url;
   /**
    * Request mode: 0 is GET, 1 is form POST, 2 is a raw stream through openStream. It is chosen by
    * get, post or postData.
    */
   private int method = 0;
   private String charset = "UTF-8";
   private int retries = 0;
   private int socketTimeout = 10000;
   private int connectTimeout = 3000;
   private CacheStore cache;
   private boolean completed;
   private boolean failed;
   private boolean cancelled;
   private boolean fromCache = false;
   private HttpResponse response = null;
   /**
    * Android's no-argument Handler binds to the Looper of the thread that creates it, so the
    * request must be built on a thread with a Looper, and callbacks run on that thread.
    */
   private MessageHandler handler = new MessageHandler();
   /**
    * Bit 1 skips storing to the cache, bit 2 skips cache reads, bit 4 allows falling back to the
    * cache after an error, and bit 8 skips the network after a cache hit. The default 6 sets bits
    * 2 and 4, so the cache is never read, but results are still stored.
    */
   private int flags = 6;
   private DataInputStream stream;

   public HttpRequest() {
      this.params = new UrlParams();
   }

   private static String readEntity(String charset_in, HttpEntity entity) {
      int index = 0;
      int length = (int)entity.getContentLength();
      String text = "";

      try {
         InputStream input = entity.getContent();
         if(length > 0) {
            InputStreamReader inStream = new InputStreamReader(input, charset_in);
            char[] stmp = new char[length];

            while(true) {
               int tmp = inStream.read(stmp, index, length - index);
               if(tmp <= 0) {
                  text = new String(stmp);
                  text = text.trim();
                  break;
               }

               index += tmp;
            }
         } else {
            // Unknown or zero length: all bytes are copied first and then decoded at once with the
            // given charset. The loop starts with n = 0, so its first pass writes nothing.
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];

            int n;
            for(n = 0; n != -1; n = input.read(temp)) {
               if(n > 0) {
                  arrayOutputStream.write(temp, 0, n);
               }
            }

            input.close();
            arrayOutputStream.close();
            text = new String(arrayOutputStream.toByteArray(), charset_in);
            text = text.trim();
         }
      } catch (IllegalStateException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      // When an I/O or state error occurs, text has not been assigned yet, so an empty string is
      // returned.
      return text;
   }

   /**
    * Hook for mode 2. The default returns null, and parseStream then receives null.
    */
   protected DataInputStream openStream(String url_in, byte[] param) throws IOException {
      return null;
   }

   /**
    * Form-encodes params in charset. Unlike getRequest, no headers from setHeaders are added and
    * no redirect handler is set. Failures are rewrapped so that run's catch handles them.
    */
   private HttpResponse postForm(String url_in, HttpClient client_in, List params_in) throws Exception {
      applyProxy(client_in);
      HttpPost httpRequest = new HttpPost(url_in);
      HttpEntity entity = new UrlEncodedFormEntity(params_in, charset);
      httpRequest.setEntity(entity);

      try {
         httpRequest.setHeader("Accept", "text/html, application/xhtml+xml, */*");
         httpRequest.setHeader("User-Agent", "Android");
         HttpConnectionParams.setConnectionTimeout(client_in.getParams(), connectTimeout);
         HttpConnectionParams.setSoTimeout(client_in.getParams(), socketTimeout);
         HttpResponse httpResponse = client_in.execute(httpRequest);
         return httpResponse;
      } catch (Exception exp1) {
         throw new Exception(exp1);
      }
   }

   private HttpResponse getRequest(String url_in, DefaultHttpClient client_in) throws Exception {
      HttpGet httpRequest = new HttpGet(url_in);
      applyProxy(client_in);

      try {
    	  httpRequest.setHeader("Accept", "text/html, application/xhtml+xml, */*");
    	  httpRequest.setHeader("User-Agent", "Android");
         if(this.headers != null) {
            List pairs = this.headers.toPairList();

            for(int i = 0; i < pairs.size(); ++i) {
               NameValuePair pair = (NameValuePair)pairs.get(i);
               httpRequest.setHeader(pair.getName(), pair.getValue());
            }
         }

         HttpConnectionParams.setConnectionTimeout(client_in.getParams(), connectTimeout);
         HttpConnectionParams.setSoTimeout(client_in.getParams(), socketTimeout);
         // With NoRedirectHandler, a 3xx response reaches onResponse unchanged.
         client_in.setRedirectHandler(new NoRedirectHandler(this));
         HttpResponse httpResponse = client_in.execute(httpRequest);
         return httpResponse;
      } catch (Exception exp1) {
         throw new Exception(exp1);
      }
   }

   /**
    * Client for POST: HTTP/1.1, UTF-8 content, and http on 80 and https on 443 through a
    * thread-safe connection manager. Any setup error falls back to a default client.
    */
   private static HttpClient createClient() {
      DefaultHttpClient httpClient;
      try {
         SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
         BasicHttpParams httpParams = new BasicHttpParams();
         HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
         HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
         SchemeRegistry registry = new SchemeRegistry();
         registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
         registry.register(new Scheme("https", socketFactory, 443));
         ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, registry);
         httpClient = new DefaultHttpClient(ccm, httpParams);
      } catch (Exception e) {
         httpClient = new DefaultHttpClient();
      }

      return httpClient;
   }

   /**
    * Codes: 0 start, 1 finish, 2 success, 3 error. The request itself is the message object.
    */
   private void sendMessage(int msg, Object obj) {
      if(this.handler != null) {
         Message message = Message.obtain(this.handler, msg, obj);
         this.handler.sendMessage(message);
      }

   }

   /**
    * The system default proxy is applied only when one is configured and MBaseModule.isLoggedIn()
    * returns false.
    */
   private static void applyProxy(HttpClient client_in) {
      String host = Proxy.getDefaultHost();
      if(host != null) {
         if(!MBaseModule.isLoggedIn()) {
            int port = Proxy.getDefaultPort();
            HttpHost proxy = new HttpHost(host, port);
            client_in.getParams().setParameter("http.route.default-proxy", proxy);
         }
      }
   }

   protected abstract void onResult(Object result);

   protected abstract void onResponse(HttpResponse response_in) throws IOException;

   protected abstract boolean parseStream(DataInputStream stream_in) throws IOException;

   protected abstract Serializer createSerializer();

   protected abstract Object fetchResult();

   /**
    * Each of get, post and postData clears params, so setParams must be called after them.
    */
   public final HttpRequest get(String url_in) {
      this.url = url_in;
      this.params.clear();
      this.method = 0;
      return this;
   }

   public byte[] getBody() {
      return new byte[0];
   }

   public final HttpRequest post(String url_in) {
      this.url = url_in;
      this.params.clear();
      this.method = 1;
      return this;
   }

   public final HttpRequest postData(String url_in) {
      this.url = url_in;
      this.params.clear();
      this.method = 2;
      return this;
   }

   public final void setHeaders(UrlParams headers_in) {
      this.headers = headers_in == null?new UrlParams():headers_in;
   }

   public final void setParams(UrlParams params_in) {
      this.params = params_in == null?new UrlParams():params_in;
   }

   public final void setStartCallback(Object targetObject, String method_in) {
      this.handler.setStartCallback(new CallbackInvoker(targetObject, method_in));
   }

   public final void setSuccessCallback(Object targetObject, String method_in) {
      this.handler.setSuccessCallback(new CallbackInvoker(targetObject, method_in));
   }

   public final void setErrorCallback(Object targetObject, String method_in) {
      this.handler.setErrorCallback(new CallbackInvoker(targetObject, method_in));
   }

   public final void setCache(CacheStore cache_in) {
      this.cache = cache_in;
   }

   private boolean hasFlag(int flag_in) {
      return (this.flags & flag_in) != 0;
   }

   /**
    * A hit needs both a cache and a serializer. On a hit it sets fromCache, passes the object to
    * onResult, marks the request completed and posts success. A miss posts nothing.
    */
   private boolean tryLoadFromCache(CacheStore cache_in, Serializer buffer_in) {
      Object obj = null;
      if(cache_in != null && buffer_in != null) {
         AppLog.log(this.getClass().getSimpleName(), "\t" + this + "\t" + "tryToLoadFromCache...");
         obj = cache_in.load(this.getCacheKey(), buffer_in);
      }

      if(obj != null) {
         this.fromCache = true;
         this.onResult(obj);
         this.completed = true;
         this.sendMessage(2, this);
         return true;
      } else {
         return false;
      }
   }

   /**
    * The charset comes from the last Content-Type header with a non-empty charset= value; for
    * example, "Content-Type: text/html; charset=ISO-8859-1" gives ISO-8859-1. Any status other
    * than 200 gives an empty string.
    */
   public static String responseToString(HttpResponse response_in) {
      int status = response_in.getStatusLine().getStatusCode();
      String charset_in = "UTF-8";
      Header[] headers_in = response_in.getHeaders("Content-Type");

      for(int i = 0; i < headers_in.length; ++i) {
         Header header = headers_in[i];
         if(header != null) {
            String value = header.toString();
            int charsetPosition = value.indexOf("charset=");
            if(charsetPosition >= 0 && charsetPosition + 8 < value.length()) {
               charset_in = header.toString().substring(charsetPosition + 8, value.length());
            }
         }
      }

      String text = "";
      if(status == 200) {
         HttpEntity entity = response_in.getEntity();
         text = readEntity(charset_in, entity);
      }

      return text;
   }

   public String getCacheKey() {
      return this.params != null?(new StringBuilder(String.valueOf(this.url))).append(this.params.toQueryString()).toString().replaceAll("[^0-9^a-z^A-Z]", ""):this.url.replaceAll("[^0-9^a-z^A-Z]", "");
   }

   protected void logRequest() {
      AppLog.log("[HttpRequest]", "\t" + this + "\t" + "request url : " + this.url + (this.params == null?"":this.params.toQueryString()));
   }

   public final void setRetries(int retries_in) {
      this.retries = retries_in;
   }

   public final int getRetries() {
      return this.retries;
   }

   public final boolean isFailed() {
      return this.failed;
   }

   public final boolean isCancelled() {
      return this.cancelled;
   }

   public final String getUrl() {
      return this.url;
   }

   public final void setFlags(int flags_in) {
      this.flags = flags_in;
   }

   @Override
   public void run() {
      if(!this.cancelled) {
         Serializer keyLoader = this.createSerializer();
         CacheStore cache_in = this.cache;
         // The network runs when bit 2 is set, when the cache misses, or when bit 8 is clear. With
         // bit 8 clear, a cache hit is delivered first and then refreshed from the network.
         if(this.hasFlag(2) || !this.tryLoadFromCache(cache_in, keyLoader) || !this.hasFlag(8)) {
            this.sendMessage(0, this);

            try {
               this.logRequest();
               switch(this.method) {
               case 0:
                  String fullUrl = (new StringBuilder(String.valueOf(this.url))).append(this.params.toQueryString()).toString();
                  // GET uses a new default client for each call and shuts its connections down
                  // afterwards, even when the call fails.
                  DefaultHttpClient httpClient_in = new DefaultHttpClient();
                  try {
                     this.response = this.getRequest(fullUrl, httpClient_in);
                     this.onResponse(this.response);
                  } finally {
                     httpClient_in.getConnectionManager().shutdown();
                  }
                  break;
               case 1:
                  HttpClient postClient = createClient();
                  try {
                     this.response = this.postForm(this.url, postClient, this.params.toPairs());
                     this.onResponse(this.response);
                  } finally {
                     postClient.getConnectionManager().shutdown();
                  }
                  break;
               case 2:
                  this.stream = this.openStream(this.url, this.getBody());
                  this.parseStream(this.stream);
                  break;
               }

               // Storing needs bit 1 clear, a cache, a serializer and a non-null fetchResult.
               // fetchResult is called twice, so it must return the same value both times.
               if(!this.hasFlag(1)) {
                  if(cache_in != null && keyLoader != null) {
                      this.getCacheKey();
                     Object keyLoader_in = this.fetchResult();
                     if(this.cache != null) {
                        if(keyLoader_in != null) {
                           this.cache.store(this.getCacheKey(), this.fetchResult(), keyLoader);
                        }
                     }
                  }
               }

               this.sendMessage(2, this);
            } catch (Exception e) {
               AppLog.log("[httprequest]", "\t" + this + "\t" + e.toString());
               // Falling back to the cache needs bit 4 set and bit 2 clear. tryLoadFromCache has
               // already posted success, so only finish follows.
               if(this.hasFlag(4) && !this.hasFlag(2) && this.tryLoadFromCache(cache_in, keyLoader)) {
                  this.sendMessage(1, this);
                  return;
               }

               // Otherwise error is posted, and finish follows after the catch, so every path that
               // reaches the network posts finish last.
               this.completed = true;
               this.failed = true;
               this.sendMessage(3, this);
            }

            this.sendMessage(1, this);
         }
      }
   }

   public final boolean isFromCache() {
      return this.fromCache;
   }

   /**
    * CallbackInvoker calls this after each callback it delivers for a request, which clears the
    * flag set by a cache load.
    */
   public final void resetFromCache() {
      this.fromCache = false;
   }
}
