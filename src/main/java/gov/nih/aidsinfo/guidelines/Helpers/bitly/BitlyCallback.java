/*
 * Receives the URL to use, shortened or the original long one.
 */
package gov.nih.aidsinfo.guidelines.Helpers.bitly;

public interface BitlyCallback {
	
	void onSuccess(String url);

}
