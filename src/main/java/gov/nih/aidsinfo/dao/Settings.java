/*
 * Plain entity for one SETTINGS row, filled and read by SettingsDao; it holds no session and so
 * has no relation or update methods of its own.
 */
package gov.nih.aidsinfo.dao;

/**
 * Plain data holder for the SETTINGS row: font_size is "small", "normal" or "big".
 */
public class Settings {

    private Long id;
    private String font_size;
    /**
     * Boxed so a row can leave the flag unset: null is stored as SQL NULL, which stays distinct
     * from false.
     */
    private Boolean allow_tracking;
    private java.util.Date date_updated;

    public Settings() {
    }

    public Settings(Long id) {
        this.id = id;
    }

    /**
     * Sets all fields in column order; SettingsDao.readEntity calls it this way.
     */
    public Settings(Long id, String font_size, Boolean allow_tracking, java.util.Date date_updated) {
        this.id = id;
        this.font_size = font_size;
        this.allow_tracking = allow_tracking;
        this.date_updated = date_updated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public Boolean getAllow_tracking() {
        return allow_tracking;
    }

    public void setAllow_tracking(Boolean allow_tracking) {
        this.allow_tracking = allow_tracking;
    }

    public java.util.Date getDate_updated() {
        return date_updated;
    }

    public void setDate_updated(java.util.Date date_updated) {
        this.date_updated = date_updated;
    }

}
