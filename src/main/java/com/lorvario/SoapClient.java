/*
 * Sends SOAP requests over HTTP POST with Apache HttpClient, using a pool of one connection and
 * connect and read timeouts of MAXTIMEOUT milliseconds. Each instance holds an endpoint, an
 * Activity and its own client, which is built in the constructor and torn down by
 * releaseHttpConnection. asyncInvoke packs the request, response and parser into task parameters
 * and hands them to a SoapTask built around this instance. sendSoapRequest builds a separate
 * client for each call and posts the XML. It writes the outcome into the DepositImageResponse,
 * either through the parser on HTTP 200 or as RESP_FAILED with a message.
 */
package com.lorvario;

import android.app.Activity;
import android.content.Intent;

import com.company.ourproduct.SoapRequest;
import com.company.ourproduct.SoapTask;
import com.company.ourproduct.SoapResponseParser;
import com.company.ourproduct.SoapTaskParams;
import com.company.ourproduct.DepositImageResponse;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class SoapClient
{	
	/**
	 * Null after releaseHttpConnection runs, or when createHttpClient failed and returned null.
	 */
	private DefaultHttpClient httpClient = null;

	/**
	 * Values for response.status; in this class sendSoapRequest writes only RESP_FAILED itself,
	 * and any other status comes from the parser.
	 */
	public static final String RESP_SUCCESS = "Success";
	public static final String RESP_FAILED = "Failed";
	public static final String RESP_TIMEOUT = "Timeout";
	
	private static String soapActionUri = "http://soap-service.example/RichChannelService/ServiceContracts/2009/08/RichChannelService/Process";
	private static String xmlContentType = "text/xml";
	private static String xmlContentTypeUtf8 = "text/xml; charset=utf-8";
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout. It is read each
	 * time createHttpClient runs, so a change only affects clients built afterwards.
	 */
	public static int MAXTIMEOUT = 60000;
	
	private String endpoint = null;
	private Activity activity = null;
	
	public SoapClient(String endpoint, Activity activity)
	{
		this.endpoint = endpoint;
		this.activity = activity;
		this.httpClient = SoapClient.createHttpClient();
	}
	
	public static String getEndpoint(SoapClient client)
	{
		return client.endpoint;
	}
	
	/**
	 * Any exception during setup is only logged, and the method then returns null instead of a
	 * client.
	 */
	private static DefaultHttpClient createHttpClient()
	{
		DefaultHttpClient httpClient = null;
		try
		{
			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

	        SchemeRegistry registry = new SchemeRegistry();
	        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();  
	        sslSocketFactory.setHostnameVerifier(hostnameVerifier);
	        registry.register(new Scheme("https", sslSocketFactory, 443));
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

			// One connection in total and one per route means a second concurrent execute on the
			// same client waits until the first releases its connection.
			HttpParams params = new BasicHttpParams();
			
	        /** 
	         * ConnManagerPNames.MAX_TOTAL_CONNECTIONS
	         * Sets the maximum number of connections allowed. 
	         */
			params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);
	        
			/**
			 * ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE
			 */
	        params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(1));
	        
	        /**
	         * 关闭Expect-Continue 握手
	         */
	        params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
	        
	        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, SoapClient.MAXTIMEOUT);
	        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, SoapClient.MAXTIMEOUT);
		    
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        // Sets the default charset for entities that don't name their own; the request entity
	        // in sendSoapRequest names UTF-8 explicitly.
	        HttpProtocolParams.setContentCharset(params, "utf8"); 
	        
	        // The thread-safe manager owns the single pooled connection and hands it out to
	        // whichever thread executes on this client.
	        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
	        
	        httpClient = new DefaultHttpClient(ccm, params);
	        
	        // Side effect on the whole process: every HttpsURLConnection opened later uses this
	        // verifier, and it is set again on each call.
	        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		}
		catch (Exception e)
		{
			M_Utils.Log_Debug("SoapClient", e.toString());
		}
		return httpClient;
	}
	
	/**
	 * Posts to the endpoint argument, not the client's own field, and uses soapClient only for its
	 * Activity. The response object is always written, either by the parser or with RESP_FAILED
	 * and a message.
	 */
	public static void sendSoapRequest( SoapClient soapClient, String endpoint, SoapRequest request, DepositImageResponse response, SoapResponseParser responseParser)		
	{
		try
		{
			// A new client for each call, separate from the instance field; it is shut down at the
			// end of the try block.
			DefaultHttpClient httpClient = SoapClient.createHttpClient();
			
			HttpPost httpPost = new HttpPost(endpoint);
			String soapRequest = request.buildSoapMessage();
			
			StringEntity entity = new StringEntity(soapRequest,"UTF-8");
			entity.setContentType(xmlContentType);
			
			// Because this Content-Type header sits on the request, HttpClient sends it and does
			// not add the entity's plain text/xml type.
			httpPost.setHeader("Content-Type", xmlContentTypeUtf8); 
			httpPost.addHeader("SOAPAction", soapActionUri);
			
			httpPost.setEntity(entity);
			
			// The broadcast goes out before execute, so receivers run before a wait that can last
			// up to MAXTIMEOUT to connect plus MAXTIMEOUT between reads.
			soapClient.activity.sendBroadcast(new Intent(MobileBanking.ACTION_CREATE_SESSION_TIMEOUT));
						
			// perform post
			BasicHttpResponse httpResponse = (BasicHttpResponse)httpClient.execute(httpPost);
			StatusLine statusLine = httpResponse.getStatusLine();
			// Only status 200 reaches the parser. Any other code, including other 2xx codes, is
			// recorded as a failure; for example, a 500 stores the server's reason phrase, such as
			// "Internal Server Error".
			if (statusLine.getStatusCode() == HttpStatus.SC_OK)
			{
				// read response streams 
				String responseString = EntityUtils.toString(httpResponse.getEntity());
				
				responseParser.parseResponse(response, responseString);
				
			}
			else
			{
				response.status = RESP_FAILED;
				response.message = statusLine.getReasonPhrase();
			}
			httpClient.getConnectionManager().shutdown();
		}
		catch (Exception ex)
		{
			// Timeouts, network errors and exceptions thrown by the parser all end up here as
			// RESP_FAILED with the exception text; RESP_TIMEOUT is never set by this method.
			response.status = RESP_FAILED;
			response.message = ex.toString();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns at once; the response object travels inside the task parameters, so this method does
	 * not fill its fields.
	 */
	public void asyncInvoke(SoapRequest request, DepositImageResponse response, SoapResponseParser responseParser)
	{
		SoapTaskParams soapTaskParams = new SoapTaskParams(request, response, responseParser);
		SoapTask soapTask = new SoapTask(this);
		soapTask.execute(soapTaskParams);
	}	
	
	/**
	 * Closes expired connections and those idle for over 10 seconds, then shuts the manager down.
	 * The field is nulled afterwards, so a second call does nothing.
	 */
	public void releaseHttpConnection(){
			if (this.httpClient != null) {
			this.httpClient.getConnectionManager().closeExpiredConnections();
			this.httpClient.getConnectionManager().closeIdleConnections(10000L, TimeUnit.MILLISECONDS);
			this.httpClient.getConnectionManager().shutdown();
			this.httpClient = null;
		}
	}
}
