/*
 * Retrofit declaration of the shortening call; the long URL travels as a query parameter and the
 * result arrives asynchronously.
 */
package gov.nih.aidsinfo.guidelines.Helpers.bitly;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface BitlyAPI {
	
	@GET("/v3/shorten?domain=bit.ly&format=json&access_token=YOUR_BITLY_ACCESS_TOKEN")
	void shortenURL(@Query("longUrl") String longUrl,Callback<BitlyResponse> callback);
	
}
