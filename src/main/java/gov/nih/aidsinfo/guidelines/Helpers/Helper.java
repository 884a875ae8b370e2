package gov.nih.aidsinfo.guidelines.Helpers;

/**
 * Static helpers shared by the screens, the sync code and the data layer.
 */
public class Helper {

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

}
