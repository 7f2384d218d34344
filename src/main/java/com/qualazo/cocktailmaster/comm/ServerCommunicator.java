/*
 * Wraps the cocktail server's HTTP API for the app: each public fetch method builds a relative
 * path with query parameters, sends it through retrieveStream and maps the JSON answer with a
 * shared Jackson ObjectMapper. retrieveStream prefixes the static hostName and, when a request
 * fails, moves along the static serverURLs list and retries, so hostName and serverURLs are shared
 * by every caller. Fetch methods return null or an empty list when the request or parsing fails.
 * Report, favorite and rating calls ignore the answer, and postImage uploads a file as multipart
 * to a full URL. Connectivity checks ask the platform ConnectivityManager.
 */
package com.qualazo.cocktailmaster.comm;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.qualazo.cocktailmaster.DeveloperMod;
import com.qualazo.cocktailmaster.IDManager;
import com.qualazo.cocktailmaster.Log;
import com.qualazo.cocktailmaster.ServerListFileManager;
import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.BasicIngredientListResultDTO;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeListResultDTO;
import com.qualazo.cocktailmaster.domains.ClientInfo;
import com.qualazo.cocktailmaster.domains.ClientInfoResponce;
import com.qualazo.cocktailmaster.domains.CroppedFileAndInfo;
import com.qualazo.cocktailmaster.domains.FeaturedItem;
import com.qualazo.cocktailmaster.domains.FeaturedListResultDTO;
import com.qualazo.cocktailmaster.domains.Ingredient;
import com.qualazo.cocktailmaster.domains.Recipe;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ServerCommunicator {
	/**
	 * Default server list; it is written to the server list file only when no list can be read
	 * from that file.
	 */
	public static final LinkedList<String> hostNameList = new LinkedList<String>(Arrays.asList("http://203.0.113.10:8080/cocktailServer-0.1/api/v1"));

	/**
	 * Base URL put before every relative path in retrieveStream; it is assigned only in
	 * retrieveStream's failure branch, from the head of serverURLs.
	 */
	public static String hostName = null;
	/**
	 * Read once, when the class is first loaded; the system property imageServerURL overrides the
	 * built-in default.
	 */
	public static String imageServerURL = System.getProperty("imageServerURL", "http://203.0.113.20:8080/imageServer/0.1");
	/**
	 * Both upload URLs are joined when the class loads, so changing imageServerURL afterwards does
	 * not change them.
	 */
	public static final String postRecipeImageURL = ServerCommunicator.imageServerURL + "/recipeImage/uploadRecipeImage";
	public static final String postIngredientImageURL = ServerCommunicator.imageServerURL + "/ingredientImage/uploadIngredientImage";

	/**
	 * One mapper is shared by every parsing call in this class.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	/**
	 * In-memory server candidates; the head is the current one, and getNextValidServerURL drops it
	 * when it fails.
	 */
	static LinkedList<String> serverURLs;

	/**
	 * Returns the head of the list without removing it, loading the list lazily the first time it
	 * is needed.
	 */
	public static String getFirstValidServerURL(Context context) {

		// If the file yields no list, the defaults are saved and the file is read again, so a
		// first run starts from hostNameList.
		if(serverURLs==null) {

			serverURLs= ServerListFileManager.readServerListFile(context);
			if(serverURLs==null) {
				ServerListFileManager.saveServerList(context, hostNameList);

				serverURLs = ServerListFileManager.readServerListFile(context);

			}
		}

		// Returns null when no list could be loaded or every entry has been removed.
		if(serverURLs==null || serverURLs.isEmpty()) {
			return null;
		}
		return serverURLs.getFirst();

	}

	/**
	 * Drops the current head and returns the next candidate, or null once the list runs out; if no
	 * list is loaded yet, it loads one and returns its head without removing anything.
	 */
	public static String getNextValidServerURL(Context context) {

		// After this read, getFirstValidServerURL still seeds the defaults when the file gave no
		// list.
		if(serverURLs==null) {

			serverURLs=ServerListFileManager.readServerListFile(context);
			return getFirstValidServerURL(context);

		}
		if(serverURLs==null || serverURLs.isEmpty()) {

			return null;
		}

		// Only the in-memory list shrinks here. For a list of A and B, the first call removes A
		// and returns B, and the second removes B and returns null.
		serverURLs.removeFirst();
		if(serverURLs.isEmpty()) {
			return null;
		} else
			return serverURLs.getFirst();
	}

	/**
	 * Returns null when no stream could be fetched or the JSON does not map to Ingredient; parse
	 * errors are logged, not thrown.
	 */
	public static Ingredient getIngredientById(Context context, String id) {
		Ingredient ingredient = null;
		String url = null;

		// The id is appended unencoded, so it must already be safe in a URL path.
		url = ServerCommunicator.getIngredientPath + "/" + id+"?clientId="+IDManager.id(context);
		Log.i("performancetest",
				"calling url " + url);

		InputStream source = retrieveStream(context,url);
		if (source != null) {
			try {
				ingredient = mapper.readValue(source,
						Ingredient.class);


			} catch (Exception e) {
				Log.w(ServerCommunicator.class.getSimpleName(),

						"Error: " + e.getMessage() + " for URL " + url);

			}
		}

		return ingredient;
	}

	/**
	 * Same flow as getIngredientById, but asks the server to convert amounts into the unit system
	 * chosen in preferences.
	 */
	public static Recipe getRecipeById(String id, Context context) {
		Recipe recipe = null;
		String url = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Takes the value stored under the preference key units, falling back to IMPERIAL when
		// nothing is stored.
		String measurementUnit = prefs.getString("units", "IMPERIAL");
		url = ServerCommunicator.getRecipePath + "/" + id+"?measurmentSystem="+measurementUnit+"&clientId="+IDManager.id(context);
		Log.i("performancetest",
				"calling url " + url);

		InputStream source = retrieveStream(context,url);
		if (source != null) {
			try {
				recipe = mapper.readValue(source,
						Recipe.class);


			} catch (Exception e) {
				Log.w(ServerCommunicator.class.getSimpleName(),

						"Error: " + e.getMessage() + " for URL " + url);

			}
		}
		// Replaces a missing image list with an empty one, so callers can iterate over
		// imageURLList without a null check.
		if(recipe !=null && recipe.imageURLList==null) {
			recipe.imageURLList = new ArrayList();
		}
		return recipe;
	}

	/**
	 * Pages through recipe search results by max and offset, and returns an empty list, never
	 * null, on any failure.
	 */
	public static ArrayList<BasicRecipeItem> getRecipes(Context context, String searchField, String category, int max, int offset) {
		BasicRecipeListResultDTO basicRecipeListResultDTO = null;
		String url = null;

		// Only the search text is URL-encoded; category, max and offset are appended as they are.
		// Encoding an empty string gives an empty query value.
		try {
			searchField = URLEncoder.encode(searchField,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = ServerCommunicator.searchRecipesPath + "?query="+searchField+"&category="+category+"&max="+max+"&offset="+offset+"&clientId="+IDManager.id(context);
		Log.i("performancetest",
				"calling url " + url);

		InputStream source = retrieveStream(context,url);
		if (source != null) {
			try {
				basicRecipeListResultDTO = mapper.readValue(source,
                        BasicRecipeListResultDTO.class);


			} catch (Exception e) {
				Log.w(ServerCommunicator.class.getSimpleName(),

						"Error: " + e.getMessage() + " for URL " + url);

			}
		}
		// An empty list also covers a reply whose basicRecipes field is missing.
		if(basicRecipeListResultDTO ==null || basicRecipeListResultDTO.basicRecipes==null) {
            return new ArrayList<BasicRecipeItem>();

        }

		return basicRecipeListResultDTO.basicRecipes;
	}

	public static ArrayList<BasicIngredientItem> getIngredients(Context context, String searchText, String category, int max, int offset) {
		BasicIngredientListResultDTO basicIngredientListResultDTO = null;
		String url = null;

		try {
			searchText = URLEncoder.encode(searchText,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = ServerCommunicator.searchIngredientsPath + "?query="+searchText+"&category="+category+"&max="+max+"&offset="+offset+"&clientId="+IDManager.id(context);
		Log.i("performancetest",
				"calling url " + url);

		InputStream source = retrieveStream(context,url);
		if (source != null) {
			try {
				basicIngredientListResultDTO = mapper.readValue(source,
                        BasicIngredientListResultDTO.class);


			} catch (Exception e) {
				Log.w(ServerCommunicator.class.getSimpleName(),

						"Error: " + e.getMessage() + " for URL " + url);

			}
		}
		if(basicIngredientListResultDTO ==null || basicIngredientListResultDTO.basicIngredients==null) {
            return new ArrayList<BasicIngredientItem>();

        }

		return basicIngredientListResultDTO.basicIngredients;
	}

	/**
	 * Fetches the featured items, with the client id as the only parameter; returns an empty list
	 * on failure.
	 */
	public static ArrayList<FeaturedItem> getFeatured(Context context) {
		FeaturedListResultDTO featuredListResultDTO = null;
		String url = null;

		url = ServerCommunicator.getFeaturedPath + "?clientId="+IDManager.id(context);
		Log.i("performancetest", "calling url " + ServerCommunicator.getFeaturedPath);

		InputStream source = retrieveStream(context,url);
		if (source != null) {
			try {
				featuredListResultDTO = mapper.readValue(source,
						FeaturedListResultDTO.class);


			} catch (Exception e) {
				Log.w(ServerCommunicator.class.getSimpleName(),

						"Error: " + e.getMessage() + " for URL " + ServerCommunicator.getFeaturedPath);

			}
		}
		if(featuredListResultDTO ==null || featuredListResultDTO.featuredItems==null) {
            return new ArrayList<FeaturedItem>();

        }

		return featuredListResultDTO.featuredItems;
	}

	/**
	 * Asks which recipes can be made from the given bar ingredients, sending one ingredientId
	 * parameter per item.
	 */
	public static ArrayList<BasicRecipeItem> getShakerItems(Context context, ArrayList<BarListItem> barListItems) {
		BasicRecipeListResultDTO basicRecipeListResultDTO = null;
		String url = null;

		// An empty bar returns at once, with no network call.
		if(barListItems.size()==0) {
			return new ArrayList<>();
		}

		String ingredientsParameters = "?";

		// With ids 3 and 7 this builds "?ingredientId=3&ingredientId=7&", and the trailing & joins
		// the clientId parameter that follows.
		for(BarListItem barListItem : barListItems) {
			ingredientsParameters+="ingredientId="+barListItem.id+"&";
		}



        url = ServerCommunicator.shakerPath + ingredientsParameters +"clientId="+IDManager.id(context);
		Log.i("performancetest",
				"calling url " + url);

		InputStream source = retrieveStream(context,url);
		if (source != null) {
			try {
				basicRecipeListResultDTO = mapper.readValue(source,
                        BasicRecipeListResultDTO.class);


			} catch (Exception e) {
				Log.w(ServerCommunicator.class.getSimpleName(),

						"Error: " + e.getMessage() + " for URL " + url);

			}
		}
		if(basicRecipeListResultDTO ==null || basicRecipeListResultDTO.basicRecipes==null) {
            return new ArrayList<BasicRecipeItem>();

        }

		return basicRecipeListResultDTO.basicRecipes;
	}

	/**
	 * True if Wi-Fi, mobile or the active network reports connected, checked in that order; it
	 * stops at the first match.
	 */
	public static boolean hasConnection(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo can return null when the device lacks that network type, hence the null
		// checks.
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			result = true;
		} else {
			NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork != null && mobileNetwork.isConnected()) {
				result = true;
			} else {
				// The active network catches connection types that are neither Wi-Fi nor mobile.
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					result = true;
				}
			}
		}

		return (result);
	}

	/**
	 * True only when the mobile network is connected; Wi-Fi is ignored.
	 */
	public static boolean hasCellularConnection(Context context) {
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);


		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			result = true;
		}

		return (result);
	}

	/**
	 * True only when Wi-Fi is connected.
	 */
	public static boolean hasWiFiConnection(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			result = true;
		}

		return (result);
	}

	/**
	 * Relative API paths; retrieveStream puts hostName in front of each one.
	 */
	public static final String searchRecipesPath = "/recipe/search";
	public static final String searchIngredientsPath = "/ingredient/search";
	public static final String getRecipePath = "/recipe/get";
	public static final String getIngredientPath = "/ingredient/get";
	public static final String getFeaturedPath = "/recipe/featured";
	public static final String shakerPath = "/recipe/whatCanBeMadeOutOf";
	public static final String sendRecipeProblemReportPath = "/recipe/suggestChange";
	public static final String sendIngredientProblemReportPath = "/ingredient/suggestChange";
	public static final String sendAppProblemReportPath = "/client/suggestChange";
	public static final String sendFavoritePath = "/recipe/favorite";
	public static final String sendRatingPath = "/recipe/rate";
	public static final String startPath = "/client/start";

	// On failure, falls over to the next server in the list and retries.
	private synchronized static InputStream retrieveStream(Context context, String url) {

		// A new client is made for each attempt, including each retry after a failure.
		DefaultHttpClient client = new DefaultHttpClient();
		InputStream stream = null;
		try {
			Log.w(ServerCommunicator.class.getSimpleName(), "debug:getting for url" + hostName + url);
			HttpGet getRequest = new HttpGet(hostName + url);

			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			HttpEntity getResponseEntity = getResponse.getEntity();

			// A status other than 200 is thrown as an exception so it goes down the same failover
			// path as a network error.
			if (statusCode != HttpStatus.SC_OK) {
				throw new NetworkErrorException(
						"HTTP Status of GET was "
								+ getResponse.getStatusLine().getStatusCode());
			}

			stream = getResponseEntity.getContent();
		} catch (Exception e) {

			// Moves to the next server. The method is synchronized, so only one thread changes
			// hostName and serverURLs at a time, and the recursive retry re-enters the lock it
			// already holds.
			hostName=ServerCommunicator.getNextValidServerURL(context);
			// When every server has failed, the list is reloaded from the file and hostName is
			// reset to its head for later calls, but this call returns null with no further retry.
			if(hostName==null) {
				serverURLs= ServerListFileManager.readServerListFile(context);
				hostName=ServerCommunicator.getFirstValidServerURL(context);
			} else {
				Log.w(ServerCommunicator.class.getSimpleName(),

						("Error for URL " + url), e);
				// Retries the same relative path with the new hostName. For a list of A and B, a
				// failing A leads to a retry on B, and a failing B leads to the reset above.
				return retrieveStream(context,url);
			}
		}
		return stream;

	}

	// For a call whose answer is not read: the answer is closed, which frees its connection.
	private static void retrieveAndClose(Context context, String url) throws IOException {
		// A null stream means every server failed, so there is nothing to close.
		InputStream response = retrieveStream(context,url);
		if (response != null)
			response.close();
	}

	/**
	 * Reads the stream line by line and joins the lines without separators, so "a\nb" becomes
	 * "ab"; it decodes with the platform default charset and closes the reader.
	 */
	private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}

	/**
	 * Uploads the image file with its domain id, offset and client id as one multipart POST to the
	 * given URL, with no server failover; returns true only on HTTP 200.
	 */
	public static boolean postImage(String url, final CroppedFileAndInfo fileAndInfo, final Context context) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		// Each value is read when the loop below runs, not when the pair is created.
		postParameters.add(new NameValuePair() {

			@Override
			public String getValue() {
				return fileAndInfo.id;
			}

			@Override
			public String getName() {
				return "domainId";
			}
		});
		postParameters.add(new NameValuePair() {

			@Override
			public String getValue() {
				return fileAndInfo.offset + "";
			}

			@Override
			public String getName() {
				return "offset";
			}
		});
		postParameters.add(new NameValuePair() {

			@Override
			public String getValue() {
				return IDManager.id(context);
			}

			@Override
			public String getName() {
				return "clientId";
			}
		});

		postParameters.add(new NameValuePair() {

			@Override
			public String getValue() {
				return fileAndInfo.imageFile.getAbsolutePath();
			}

			@Override
			public String getName() {
				return "myFile";
			}
		});

		MultipartEntity mpEntity;
		try {
			mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			for (int index = 0; index < postParameters.size(); index++) {
				// The part named myFile holds a path, which is sent as the file's contents; every
				// other part is sent as text.
				if (postParameters.get(index).getName().equalsIgnoreCase("myFile")) {
					mpEntity.addPart(postParameters.get(index).getName(), new FileBody(new File(postParameters.get(index).getValue())));
				} else {
					mpEntity.addPart(postParameters.get(index).getName(), new StringBody(postParameters.get(index).getValue()));
				}
			}

			httpPost.setEntity(mpEntity);
			HttpResponse response;
			response = httpclient.execute(httpPost, localContext);
			Log.i("DT", "Uploading image status code: " + response.getStatusLine().getStatusCode());
			// Any status other than 200, or an IOException, leads to false.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit path and releases the client's connections.
			httpclient.getConnectionManager().shutdown();
		}

		return false;
	}

	/**
	 * Sends a recipe change suggestion and does not read the answer; every exception is printed
	 * and swallowed.
	 */
	public static void sendRecipeProblemReport(String recipeID, String comment, Context context) {
		// send a http get request to the server

		String url = null;
		try {
            ClientInfo clientInfo = new ClientInfo(context);

			// The comment and client id are URL-encoded, but the recipe id is appended as it is.
			url = ServerCommunicator.sendRecipeProblemReportPath + "?id=" + recipeID + "&suggestionText=" + URLEncoder.encode(comment, "utf-8") + "&clientId=" + URLEncoder.encode(clientInfo.clientId, "utf-8");
			retrieveAndClose(context,url);
			Log.e("DT", "Report recipe problem " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same flow as sendRecipeProblemReport, for an ingredient.
	 */
	public static void sendIngredientProblemReport(String ingredientID, String comment, Context context) {
		// send a http get request to the server

		String url = null;
		try {
            ClientInfo clientInfo = new ClientInfo(context);

			url = ServerCommunicator.sendIngredientProblemReportPath + "?id=" + ingredientID + "&suggestionText=" + URLEncoder.encode(comment, "utf-8") + "&clientId=" + URLEncoder.encode(clientInfo.clientId, "utf-8");
			retrieveAndClose(context,url);
			Log.e("DT", "Report ingredient problem " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same flow without an item id, for feedback about the app itself.
	 */
	public static void sendAppProblemReport(String comment, Context context) {
		// send a http get request to the server

		String url = null;
		try {
            ClientInfo clientInfo = new ClientInfo(context);

			url = ServerCommunicator.sendAppProblemReportPath + "?suggestionText=" + URLEncoder.encode(comment, "utf-8") + "&clientId=" + URLEncoder.encode(clientInfo.clientId, "utf-8");
			retrieveAndClose(context,url);
			Log.e("DT", "Report app problem " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks a recipe as a favorite through a GET; the answer is discarded and failures are only
	 * printed.
	 */
	public static void sendFavorite(Context context, BasicRecipeItem basicRecipeItem) {
		// send a http get request to the server

		String url = null;
		try {

			url = ServerCommunicator.sendFavoritePath + "?id=" + basicRecipeItem.id + "&clientId=" + IDManager.id(context);
			Log.i("DT","send favorite: "+url);
            retrieveAndClose(context,url);
			Log.e("DT", "send favorite " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the rating as an integer query value; failures are only printed.
	 */
	public static void sendRatingForRecipe(Context context, String recipeId, int rating) {
		// send a http get request to the server

		String url = null;
		try {

			url = ServerCommunicator.sendRatingPath + "?id=" + recipeId + "&rating=" + rating + "&clientId=" + IDManager.id(context);
			Log.i("DT","send rating: "+url);
            retrieveAndClose(context,url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Registers the client at start-up and returns the parsed reply, or null when the request or
     * parsing fails.
     */
    public static ClientInfoResponce getClientInfo(Context context, String registrationID) {

        ClientInfoResponce clientInfoResponce = null;
        ClientInfo clientInfo = new ClientInfo(context,registrationID);

        String url = null;
        try {
            // appVersion is the installed versionCode; appType is pro or free from DeveloperMod,
            // and deviceType is sent as the literal text null.
            url =  ServerCommunicator.startPath+"?clientId="+ URLEncoder.encode(clientInfo.clientId, "utf-8")+
                    "&notificationProvider="+clientInfo.notificationProvider+
                    "&notificationToken="+clientInfo.notificationToken+
                    "&referrerID="+clientInfo.referrerID+
                    "&deviceType="+"null"+
                    "&osType="+"android"+
                    "&appVersion="+context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode+
                    "&appType="+ (DeveloperMod.isFullVesion()?"pro":"free");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		Log.i("performancetest",
				"calling url " + url);

		// Goes through the same failover as the other GET requests.
		InputStream source = retrieveStream(context,url);
		if (source != null) {
			try {
				clientInfoResponce = mapper.readValue(source,
						ClientInfoResponce.class);


			} catch (Exception e) {
				Log.w(ServerCommunicator.class.getSimpleName(),

						"Error: " + e.getMessage() + " for URL " + url);

			}
		}
        Log.e("DT","ClientInfo URL: "+url);

		return clientInfoResponce;
	}

}
