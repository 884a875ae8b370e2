package gov.nih.aidsinfo.guidelines.network;

import com.google.gson.JsonObject;

/**
 * Receives the replies of the guideline API on the main thread: each reply as a JsonObject, each
 * failed call as an Error wrapping the cause.
 */
public interface ApiListener {

    void didReceiveData(JsonObject jsonObject);

    void apiCallFailedWithError(Error error);
}
