package gov.nih.aidsinfo.guidelines.Helpers;

/**
 * App-wide values: the API version this build understands, the font size step and the addresses
 * it calls.
 */
public class Constants {

    /**
     * A reply naming a later major version forces an update (SyncService.isCurrentApiVersion).
     */
    public static final long MAYOR_API_VERSION = 1;

    /**
     * A reply naming a later mid version, with the same major one, only warns.
     */
    public static final long MID_API_VERSION = 0;

    /**
     * One step of the font size setting, added to every text size of a page.
     */
    public static final int default_fontsize_increment = 2;

    /**
     * Base address of the guideline API. By default the replacement server in stubs/server on
     * this machine; tests set it to the port their server got.
     */
    public static String API_URL = "http://localhost:8089/api/";

    /**
     * Address of the spelling service that suggests a corrected search ("did you mean"). By
     * default the replacement in stubs/server on this machine; tests set it to their server's port.
     */
    public static String ESPELL_URL = "http://localhost:8089/entrez/eutils/espell.fcgi";

    /**
     * Base address of the bit.ly link shortener (BitlyUtility). By default the shortener stand-in
     * on the replacement server on this machine; tests set it to their server.
     */
    public static String BITLY_URL = "http://localhost:8089/bitly";

    /**
     * Where LinkedInActivity posts a share. By default the share stand-in on the replacement
     * server on this machine; tests set it to their server.
     */
    public static String LINKEDIN_SHARE_URL = "http://localhost:8089/linkedin/shares";
}
