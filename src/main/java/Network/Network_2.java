/*
 * Sends a ProtocolBase's packaged body to a URL with GET, POST, PUT or DELETE on a new thread,
 * then passes the response body, or null on failure, to the protocol's parseProtocol. setURL must
 * be called before send, since the worker reads the url field when it runs. A static map of canned
 * responses keyed by command lets sendForTest feed the parser without any network.
 */
package Network;

import Log.MyLog;

import Protocol.ProtocolBase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Network_2 
{
	/**
	 * Shared by all instances, created lazily by addTestResponse and null until its first call.
	 */
	static HashMap<String, String> testResponse = null;

	public static void addTestResponse(String cmd, String response)
	{
		if (testResponse == null){
			testResponse = new HashMap<String, String>();
		}
		
		testResponse.put(cmd, response);
		
		MyLog.d("TEST SERVER", "cmd=" + cmd + ",response=" + response);
	}

	
	/**
	 * The verb is ignored; an unknown cmd or a missing map both pass null to parseProtocol, just
	 * like a failed request.
	 */
	public void sendForTest(ProtocolBase protocol, String cmd, int verb)
	{
		if (testResponse == null)
			protocol.parseProtocol(null);
		else
		{
			
			protocol.parseProtocol(testResponse.get(cmd));
		}
	}
	
	/**
	 * Milliseconds, applied only to clients built with httpParameters.
	 */
	private final int TIMEOUT_CONNECTION = 10000; // connection timeout
	private final int TIMEOUT_SOCKET = 10000; // socket timeout

	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;

	String url = null;
	HttpResponse response;
	
	public Network_2 setURL(String url)
	{
		this.url = url;
	
		return this;
	}
	
	/**
	 * Returns at once; parseProtocol runs later on the worker thread. A verb outside 0 to 3
	 * matches no case and reports null.
	 */
	public void send(final ProtocolBase protocol, final int verb)
	{
		new Thread()
		{
			@Override
			public void run() 
			{
				// Built for every verb, though GET never uses it and DELETE only logs it.
				String strProtocol = protocol.packageProtocol();
	
				String strResult = null;
				HttpResponse response = null;
				boolean isSuccess = false;
								
				HttpParams httpParameters = new BasicHttpParams();
	
				HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
				HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
	
				switch (verb) 
				{
					case GET:
					{
						HttpGet getVerb = new HttpGet(url.trim());
						MyLog.e("GET", url);

						try {
							// The first GET uses a client without the timeouts; the retry below
							// uses httpParameters.
							response = new DefaultHttpClient().execute(getVerb);
						
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
							{
								isSuccess = true;
								strResult = EntityUtils.toString(response.getEntity());
								MyLog.e("HTTP GET", strResult);
							} 
							else
							{
								// A non-200 reply is sent once more, but isSuccess stays false, so
								// the caller still gets null and this second body only reaches the
								// log.
								response = new DefaultHttpClient(httpParameters).execute(getVerb);
								strResult = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
								MyLog.e("getStatusCode", response.getStatusLine().getStatusCode() + "[]");
								MyLog.e("error", strResult);
							}
							
						} catch (ClientProtocolException e) 
						{
							e.printStackTrace();
							strResult = null;
						} catch (ConnectTimeoutException e1) 
						{
							e1.printStackTrace();
							strResult = null;
						} 
						catch (IOException e1) 
						{
							MyLog.e("network", "1time out---------");
							e1.printStackTrace();
							strResult = null;
						}
					}
					break;
					case POST:
					{
						try 
						{
							HttpPost postVerb = new HttpPost(url);
	
							MyLog.e("POST", strProtocol);
							MyLog.e("POST", url);
	
							// The body goes out as UTF-8 JSON, matching the Accept and
							// Content-type headers set below.
							StringEntity entity = new StringEntity(strProtocol, "UTF-8");
	
							postVerb.setEntity(entity);
	
							postVerb.setHeader("Accept", "application/json");
							postVerb.setHeader("Content-type", "application/json");
							postVerb.addHeader("charset", "UTF-8");
	
							// POST and PUT apply the timeouts on the first attempt; a non-200
							// retry uses a default client without them.
							response = new DefaultHttpClient(httpParameters).execute(postVerb);
	
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								isSuccess = true;
								strResult = EntityUtils.toString(response.getEntity());
								MyLog.e("HTTP POST", strResult);
							} else {
								// As with GET, this retry's body is only logged and the caller
								// receives null.
								response = new DefaultHttpClient().execute(postVerb);
								strResult = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
								MyLog.e("getStatusCode", response.getStatusLine().getStatusCode() + "[]");
								MyLog.e("error", strResult);
							}
						
						}catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							strResult = null;
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							strResult = null;
						} catch (ConnectTimeoutException e1) {
							e1.printStackTrace();
							strResult = null;
						} catch (IOException e) {
							e.printStackTrace();
							strResult = null;
						}

					}
					break;
					case PUT:
					{
						try {
							HttpPut putVerb = new HttpPut(url);
	
							MyLog.e("PUT", strProtocol);
							MyLog.e("PUT_url", url);
	
							StringEntity entity = new StringEntity(strProtocol, "UTF-8");
							
							putVerb.setEntity(entity);
	
							putVerb.setHeader("Accept", "application/json");
							putVerb.setHeader("Content-type", "application/json");
							putVerb.addHeader("charset", "UTF-8");
	
							response = new DefaultHttpClient(httpParameters).execute(putVerb);
	
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
							{
								isSuccess = true;
								strResult = EntityUtils.toString(response.getEntity());
								MyLog.e("HTTP PUT", strResult);
							} else 
							{
								response = new DefaultHttpClient().execute(putVerb);
								strResult = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
								MyLog.e("getStatusCode", String.valueOf(response.getStatusLine().getStatusCode()));
								MyLog.e("error", strResult);
							}
						
						}catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							strResult = null;
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							strResult = null;
						} catch (ConnectTimeoutException e1) {
							e1.printStackTrace();
							strResult = null;
						} catch (IOException e) {
							e.printStackTrace();
							strResult = null;
						}
					}
					break;

					case DELETE:
					{
						try 
						{
							HttpDelete delete = new HttpDelete(url);
							delete.setHeader("Accept", "application/json");
							delete.setHeader("Content-type", "application/json");
							
							MyLog.e("DELETE", strProtocol);
							MyLog.e("DELETE_url", url);
							response = new DefaultHttpClient(httpParameters).execute(delete);

							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
							{
								isSuccess = true;
								strResult = EntityUtils.toString(response.getEntity());
								MyLog.e("HTTP DELETE", strResult);
							} 
							else 
								MyLog.e("error", strResult);
							// DELETE does not retry; on a non-200 status strResult is still null,
							// and MyLog.e drops null messages, so only the status code is logged.
							MyLog.e("getStatusCode", response.getStatusLine().getStatusCode() + "[]");
						}
						catch (ClientProtocolException e) {
							e.printStackTrace();
							strResult = null;
						} catch (IOException e) {
							e.printStackTrace();
							strResult = null;
						} catch (ParseException e) {
							e.printStackTrace();
							strResult = null;
						}
					}
					break;
				}
				
				// Only a 200 on the first attempt gives parseProtocol a body; retries, caught
				// exceptions and unknown verbs all give null.
				if (isSuccess)
				{	
					protocol.parseProtocol(strResult);
				}
				else
				{	
					protocol.parseProtocol(null);
				}
			}
		}.start();

	}

}
