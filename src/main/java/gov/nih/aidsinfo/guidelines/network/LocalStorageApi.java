/*
 * Holds an ApiListener and offers empty request methods, along with a helper that reads a bundled
 * asset file into a string.
 */
package gov.nih.aidsinfo.guidelines.network;

import android.content.Context;

import java.io.InputStream;

public class LocalStorageApi{

    private ApiListener apiListener;

    Context context;

    public LocalStorageApi(final ApiListener apiListener) {
        this.apiListener = apiListener;
    }

    public void getGuidelinesList() {

    }

    public void getGuidelineSearchKeyWords() {

    }

    public void getGuidelineData(Long html_id) {

    }

    /**
     * Reads the whole asset into one buffer sized by available(); any exception yields an empty
     * string.
     */
    public String LoadData(String inFile){
        String tContents = "";
        try {

            InputStream stream = context.getAssets().open(inFile);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);

        } catch (Exception e) {

        }
        return tContents;
    }
}
