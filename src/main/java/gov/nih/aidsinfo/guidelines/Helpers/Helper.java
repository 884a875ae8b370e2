package gov.nih.aidsinfo.guidelines.Helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bugsnag.android.Bugsnag;

import gov.nih.aidsinfo.guidelines.GuidelineApp;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens, the sync code and the data layer.
 */
public class Helper {

    /**
     * Parses a date in the API's form "MM/dd/yyyy HH:mm:ss.SSS", e.g. "01/15/2024 10:30:00.000".
     * Text in any other form is reported and gives null.
     */
    public static Date getDateFromString(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
        try {
            return format.parse(date);
        } catch (ParseException e) {
            Bugsnag.notify(e);
            return null;
        }
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Size of the default display in pixels, read through the application context.
     */
    public static Point getScreenSize() {
        WindowManager windowManager = (WindowManager) GuidelineApp.context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Returns the plain text of an HTML fragment, as indexed for full-text search: script and
     * style blocks and all tags are removed, the common entities are decoded and runs of white
     * space become one space. For example, "&lt;p&gt;A &amp;amp; B&lt;/p&gt;&lt;p&gt;C&lt;/p&gt;"
     * gives "A &amp; B C". Null gives null.
     */
    public static String stripHTML(String html) {
        if (html == null) {
            return null;
        }
        String text = html.replaceAll("(?is)<(script|style)\\b[^>]*>.*?</\\1\\s*>", " ")
                .replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        return text.replaceAll("\\s+", " ").trim();
    }

    /**
     * True on large and extra-large screens.
     */
    public static boolean isTablet() {
        int size = GuidelineApp.context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmptyString(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Removes every double quote: "\"Adult\" guideline" gives "Adult guideline". Null gives null.
     */
    public static String removeQuotes(String text) {
        return text == null ? null : text.replace("\"", "");
    }

    /**
     * Month, day and year without leading zeros: 3 April 2024 gives "4/3/2024".
     */
    public static String formatDateToMdyyyy(Date date) {
        return new SimpleDateFormat("M/d/yyyy", Locale.US).format(date);
    }

    /**
     * Wraps HTML in a page with the app's CSS. The CSS is the page's one style block and ends in
     * "</style>", so callers may add rules by replacing that tag.
     */
    public static String addStyletoHTML(String html) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/><style>"
                + "body{font-family:sans-serif;font-size:15px;color:#102030;margin:8px;}a{color:#1565C0;}"
                + "table{border-collapse:collapse;width:100%;}td,th{border:1px solid #757575;padding:4px;}"
                + "</style></head><body>" + html + "</body></html>";
    }

    /**
     * Sets the list's height to that of all its rows and dividers, so that it shows every row.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * The last segment of the URL's path: "https://host/pdf/adult.pdf?v=2" gives "adult.pdf".
     */
    public static String getFileNameFromURL(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Converts an XML document to JSON. Each element becomes a key of its parent: an element with
     * no attributes or children gives its trimmed text ("" when empty), any other an object of its
     * attributes and children with its text under "content"; a repeated name gives an array. For
     * example "&lt;a n=\"1\"&gt;&lt;b&gt;x&lt;/b&gt;&lt;c/&gt;&lt;/a&gt;" gives {"a":{"n":"1","b":"x","c":""}}.
     * Text that is not XML gives an empty object.
     */
    public static JSONObject convertFromXMLtoJSON(String xml) {
        JSONObject json = new JSONObject();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            parser.nextTag();
            json.put(parser.getName(), readXMLElement(parser));
        } catch (XmlPullParserException | IOException | JSONException e) {
            return new JSONObject();
        }
        return json;
    }

    private static Object readXMLElement(XmlPullParser parser)
            throws XmlPullParserException, IOException, JSONException {
        JSONObject element = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                element.accumulate(parser.getName(), readXMLElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        String content = text.toString().trim();
        if (element.length() == 0) {
            return content;
        }
        if (!content.isEmpty()) {
            element.put("content", content);
        }
        return element;
    }

    /**
     * The change of text size that takes a page inflated at the normal size to the stored size:
     * "small" is one increment down, "big" one up, any other size none.
     */
    public static int getFontSizeIncrementForNewPage(String fontSize, int increment) {
        if ("small".equals(fontSize)) {
            return -increment;
        }
        if ("big".equals(fontSize)) {
            return increment;
        }
        return 0;
    }

    /**
     * Adds the amount, in sp, to the text size of every TextView (buttons, check boxes and edit
     * fields too) anywhere below the group.
     */
    public static void changeFontSize(ViewGroup group, float amount) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, amount, textView.getResources().getDisplayMetrics()));
            } else if (child instanceof ViewGroup) {
                changeFontSize((ViewGroup) child, amount);
            }
        }
    }

}
