/*
 * Shortens one long URL through the BitlyAPI client and reports through BitlyCallback. getBitlyURL
 * starts the asynchronous request, and mApiCallback turns success and failure alike into a single
 * onSuccess call, when a callback was given, carrying either the short URL or the original.
 */
package gov.nih.aidsinfo.guidelines.Helpers.bitly;

import android.text.TextUtils;

import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.RetrofitUtility;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BitlyUtility {
	
	private String mLongURL;
	private BitlyCallback mCallback;

	public BitlyUtility(String longURL,BitlyCallback callback) {
		this.mLongURL = longURL;
		this.mCallback = callback;
	}

	public void getBitlyURL() {
		// A new client is built on each call, against the endpoint in Constants.BITLY_URL.
		BitlyAPI api =  RetrofitUtility.getRestAdapter(BitlyAPI.class, Constants.BITLY_URL);
		api.shortenURL(mLongURL,mApiCallback);
	}

	// Falls back to the long URL whenever shortening yields nothing usable
	Callback<BitlyResponse> mApiCallback = new Callback<BitlyResponse>() {
		@Override
		public void success(BitlyResponse bitlyResponse, Response response) {

			if (mCallback != null){
				String url = mLongURL;
				if (bitlyResponse != null && bitlyResponse.getBitlyData() != null){
					url = TextUtils.isEmpty(bitlyResponse.getBitlyData().getUrl())
							? mLongURL : bitlyResponse.getBitlyData().getUrl();
				}
				mCallback.onSuccess(url);
			}
		}
		@Override
		public void failure(RetrofitError error) {

			// Errors still report through onSuccess, with the unshortened URL.
			if (mCallback != null){
				mCallback.onSuccess(mLongURL);
			}
		}
	};
}
