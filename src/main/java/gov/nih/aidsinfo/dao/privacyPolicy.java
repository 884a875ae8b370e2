/*
 * Plain entity holding a key, an acceptance flag, two tracking-permission flags and a date; the
 * code here only stores and returns these values, with no session or database logic.
 */
package gov.nih.aidsinfo.dao;

/**
 * Plain data holder for the PRIVACY_POLICY row: whether the policy was accepted and which
 * trackers are allowed, with the date of the policy.
 */
public class privacyPolicy {

    private Long id;
    /**
     * All three flags are boxed Booleans, so null can be told apart from an explicit false;
     * callers must check for null before unboxing, or unboxing throws a NullPointerException.
     */
    private Boolean accept_privacypolicy;
    private Boolean allow_google_tracking;
    private Boolean allow_bugsnag_tracking;
    private java.util.Date date_updated;

    public privacyPolicy() {
    }

    public privacyPolicy(Long id) {
        this.id = id;
    }

    /**
     * Sets every field at once, in the order id, acceptance flag, the two permission flags, then
     * the date.
     */
    public privacyPolicy(Long id, Boolean accept_privacypolicy, Boolean allow_google_tracking, Boolean allow_bugsnag_tracking, java.util.Date date_updated) {
        this.id = id;
        this.accept_privacypolicy = accept_privacypolicy;
        this.allow_google_tracking = allow_google_tracking;
        this.allow_bugsnag_tracking = allow_bugsnag_tracking;
        this.date_updated = date_updated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getAccept_privacypolicy() {
        return accept_privacypolicy;
    }

    public void setAccept_privacypolicy(Boolean accept_privacypolicy) {
        this.accept_privacypolicy = accept_privacypolicy;
    }

    public Boolean getAllow_google_tracking() {
        return allow_google_tracking;
    }

    public void setAllow_google_tracking(Boolean allow_google_tracking) {
        this.allow_google_tracking = allow_google_tracking;
    }

    public Boolean getAllow_bugsnag_tracking() {
        return allow_bugsnag_tracking;
    }

    public void setAllow_bugsnag_tracking(Boolean allow_bugsnag_tracking) {
        this.allow_bugsnag_tracking = allow_bugsnag_tracking;
    }

    public java.util.Date getDate_updated() {
        return date_updated;
    }

    public void setDate_updated(java.util.Date date_updated) {
        this.date_updated = date_updated;
    }

}
