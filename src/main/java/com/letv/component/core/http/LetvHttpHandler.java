/*
 * Makes blocking HTTP GET and POST calls that return the whole response body as a string, with
 * optional gzip, extra headers, a cookie and a proxy. A class-load block installs a TLS context
 * built on MyTrustManager, together with MyHostnameVerifier, as the process-wide
 * HttpsURLConnection defaults, so they apply to every HTTPS connection and not just this class.
 * Both request methods follow 302 replies by recursion up to the limit set by setRedirectCount.
 * They read the body through read() and store the reply headers for getResponseHeader. Any status
 * other than 200 or a followed 302 ends in an IOException.
 */
package com.letv.component.core.http;

import com.letv.component.core.http.impl.LetvHttpBaseParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class LetvHttpHandler{  
	/**
	 * Set only after a successful read, so after a failure it still holds an earlier call's
	 * headers, or null.
	 */
	private Map<String, List<String>> mResponseHeader;
	/**
	 * Defaults to 0, so no redirect is followed until setRedirectCount is called.
	 */
	private int mRedirectTotalCount;
	private static final String ENCODING_GZIP = "gzip";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
	
	/**
	 * Only ever incremented, so the limit caps redirects over this handler's lifetime, not per
	 * request. With a limit of 2, two 302 replies are followed and the third, in this call or any
	 * later one, ends in an IOException.
	 */
	private int mRedirectCount;
	static {
		try {
			// If TLS is unavailable or init fails, the exception is only printed and the platform
			// defaults stay in place.
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, new TrustManager[] { new MyTrustManager() }, new SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
			// Creating MyHostnameVerifier initializes that class before this call, so the default
			// it captures is the one in place before this line.
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		   
    }
    public String doGet(String urlStr,Proxy proxy, int timeOutMills, int timeOutConnection, boolean isGzip,final HashMap<String, String> map,final String cookie) throws IOException{  
        final URL url = new URL(urlStr);  
        HttpURLConnection conn = null;  
        InputStream inputStream = null;  
        try {  
        	LetvHttpLog.Log("GET  "+urlStr);
            if(proxy!=null)  
                conn = (HttpURLConnection)url.openConnection(proxy);  
            else  
                conn = (HttpURLConnection)url.openConnection();  
            
            if(isGzip)
            	conn.addRequestProperty(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
           
            // Caller headers are added rather than set, so a key already present, such as
            // Accept-Encoding, may be sent twice.
            setHeader(conn, map);
            setCookie(conn,cookie);
            conn.setRequestMethod("GET");  
            conn.setReadTimeout(timeOutMills);  
            conn.setConnectTimeout(timeOutConnection); 
            conn.connect();  
            final int responseCode = conn.getResponseCode();  
            if(responseCode == HttpURLConnection.HTTP_OK) {  
                inputStream = conn.getInputStream();  
                // The body is unwrapped only when the server marks it as gzip, whether or not gzip
                // was requested.
                if(conn.getHeaderField(HEADER_CONTENT_ENCODING) != null && conn.getHeaderField(HEADER_CONTENT_ENCODING).contains(ENCODING_GZIP)){  
                	inputStream = new GZIPInputStream(inputStream);  
                }  
            }else if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP && mRedirectCount < mRedirectTotalCount){
            	mRedirectCount++;
            	String location = conn.getHeaderField("Location");
            	// A relative Location is resolved against the current URL, so a path such as /next
            	// keeps this URL's scheme and host. Without a Location header, the connection's
            	// own URL is requested again.
            	String urlNew = location != null ? new URL(url, location).toString() : conn.getURL().toString();
            	// This frame's finally block runs only after the recursive call returns, so the
            	// first connection stays open until then.
            	return doGet(urlNew, proxy, timeOutMills, timeOutConnection,isGzip,map,cookie);
            }else{
            	if(LetvHttpConstant.isDebug) {  
            		// The error stream may be null; read then returns null and the text "null" is
            		// logged.
            		inputStream = conn.getErrorStream(); 
            		LetvHttpLog.Err(read(inputStream)); 
            	}
            	throw new IOException("responseCode is not 200");
            }    
            String json = read(inputStream); 
            LetvHttpLog.Log(json);
            mResponseHeader = conn.getHeaderFields();
            return json;  
        } finally {  
            if (conn != null)  
                conn.disconnect();  
            if(inputStream!=null)  
                try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        }  
    }  
    
    public String doPost(String urlStr,String data,Proxy proxy, int timeOutMills, int timeOutConnection, boolean isGzip,final HashMap<String, String> map,final String cookie, LetvHttpBaseParameter param) throws IOException{
        final URL url = new URL(urlStr);   
        HttpURLConnection conn = null;  
        InputStream inputStream = null;  
        OutputStream out = null;
        try {  
            if(proxy!=null)  
                conn = (HttpURLConnection)url.openConnection(proxy);  
            else  
                conn = (HttpURLConnection)url.openConnection();  
            if(isGzip) {
            	conn.addRequestProperty(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
            	// The request body is marked as gzip too, matching the GZIPOutputStream opened
            	// below.
            	conn.addRequestProperty(HEADER_CONTENT_ENCODING, ENCODING_GZIP);
            }
            setHeader(conn, map);
            setCookie(conn, cookie);
            conn.setRequestMethod("POST");  
            conn.setReadTimeout(timeOutMills);  
            conn.setConnectTimeout(timeOutConnection);  
            conn.setDoOutput(true);  
            conn.connect();  
            // Logs data even when the byte body from param is what is actually sent.
            LetvHttpLog.Log("POST  "+urlStr+"?"+data); 
            if(isGzip)
            	out = new GZIPOutputStream(conn.getOutputStream());  
            else
            	out = conn.getOutputStream();
            // param must be non-null. Its bytes take precedence over data, which is encoded with
            // the platform default charset.
            if(param.getHttpBodyBytes() != null){
                out.write(param.getHttpBodyBytes());
            }else{
            	out.write(data.getBytes());
            }
            // Closing writes the gzip trailer and ends the body. It must happen before
            // getResponseCode, which waits for the reply.
            out.close();
            final int responseCode = conn.getResponseCode();  
            if(responseCode == HttpURLConnection.HTTP_OK) {  
                inputStream = conn.getInputStream();  
                if(conn.getHeaderField(HEADER_CONTENT_ENCODING) != null && conn.getHeaderField(HEADER_CONTENT_ENCODING).contains(ENCODING_GZIP)){  
                    inputStream = new GZIPInputStream(inputStream);  
                }  
            }else if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP && mRedirectCount < mRedirectTotalCount){
            	mRedirectCount++;
            	String location = conn.getHeaderField("Location");
            	String urlNew = location != null ? new URL(url, location).toString() : conn.getURL().toString();
            	// The same body is sent again to the new location.
            	return doPost(urlNew,data, proxy, timeOutMills, timeOutConnection,isGzip, map, cookie, param);
            }else{
            	if(LetvHttpConstant.isDebug) {  
            		inputStream = conn.getErrorStream(); 
            		LetvHttpLog.Err(read(inputStream)); 
            	}
            	throw new IOException("responseCode is not 200");
            }
            final String json = read(inputStream); 
            LetvHttpLog.Log(json);
            mResponseHeader = conn.getHeaderFields();
            return json;  
        } finally {  
        	if (conn != null) {
				conn.disconnect();
			}
            if(inputStream != null) {
            	try{
            		inputStream.close();  
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }
        }  
    }  
    
    
    /**
     * Decodes with the platform default charset in 100-char chunks. A null stream gives null, and
     * closing the reader also closes the stream.
     */
    private static String read(InputStream input) throws IOException {  
        String result = null;  
        if(input != null) {  
            char[] buffer = new char[100];  
            int charReadCount = 0;  
            InputStreamReader reader = null;  
            try {  
                final StringBuilder stringBuilder = new StringBuilder();  
                reader = new InputStreamReader(input);  
                while((charReadCount = reader.read(buffer)) != -1) {  
                    stringBuilder.append(buffer, 0, charReadCount);  
                }  
                result = stringBuilder.toString();  
            } finally {  
                if(reader != null) {  
                    reader.close();  
                }  
            }  
        }  
        return result;  
    }  
    
    
    public Map<String, List<String>> getResponseHeader() {
		return mResponseHeader;
	}
    
    private void setHeader(HttpURLConnection conn,final HashMap<String, String> map){
    	if(map != null){
    		Set<Entry<String,String>> entrys = map.entrySet();
    		Iterator<Entry<String,String>> iterator = entrys.iterator();
    		while(iterator.hasNext()){
    			Entry<String,String> entry = iterator.next();
    			conn.addRequestProperty(entry.getKey(), entry.getValue());
    		}
    	}
    }
    
    private void setCookie(HttpURLConnection conn,final String cookie){
    	if(cookie != null)
    		conn.setRequestProperty("Cookie", cookie);
    }
    
    /**
     * Sets the cap that mRedirectCount is checked against; 0 or less turns redirect following off.
     */
    public void setRedirectCount(int count){
    	this.mRedirectTotalCount = count;
    }
    
    
    
}
