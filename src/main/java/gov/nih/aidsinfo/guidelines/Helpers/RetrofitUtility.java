/*
 * Builds Retrofit 1 REST clients: each call creates a fresh RestAdapter for the given endpoint and
 * returns a proxy implementing the API interface. The one-argument overload uses a fixed default
 * endpoint.
 */
package gov.nih.aidsinfo.guidelines.Helpers;

import retrofit.RestAdapter;

public class RetrofitUtility {

    /**
     * Read only when an adapter is built, so a change through setmLogLevel affects clients created
     * afterwards; NONE keeps the stdout logger silent.
     */
    public static RestAdapter.LogLevel mLogLevel = RestAdapter.LogLevel.NONE;
    /**
     * Creates an implementation of the given API interface against the default endpoint.
     */
    public static <T> T getRestAdapter(Class<T> interfaces)
    {
    	return getRestAdapter(interfaces,"https://guidelines-api.example/api/guidelines/pdf");
    }


    public static <T> T getRestAdapter(Class<T> interfaces, String baseUrlStr)
    {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(baseUrlStr);
        builder.setLogLevel(mLogLevel).setLog(new RestAdapter.Log() {
            @Override
            public void log(String s) {
                System.out.println("@@@log " + s);
            }
        });

        RestAdapter adapter = builder.build();
        return adapter.create(interfaces);
    }

    public static void setmLogLevel (RestAdapter.LogLevel level) {
    	mLogLevel = level;
    }
}
