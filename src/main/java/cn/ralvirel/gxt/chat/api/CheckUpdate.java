/*
 * Holds the result of an update check: whether an update is offered and how strictly, plus the
 * release note, download location, size text, version name and version id. The constructor sets
 * all fields together, and plain accessors expose them.
 */
package cn.ralvirel.gxt.chat.api;

public class CheckUpdate {

    /**
     * These are the values for allowUpdate; nothing here checks that the field stays within 0 to
     * 2.
     */
    public static final int ALLOW_UPDATE_NO = 0;
    public static final int ALLOW_UPDATE_OPTIONAL = 1;
    public static final int ALLOW_UPDATE_FORCE = 2;

    private int allowUpdate;
    private String note;
    private String downUrl;
    /**
     * Kept as text, so any unit or formatting arrives with the value as given.
     */
    private String size;
    private String versionName;
    /**
     * Numeric id kept apart from the display name in versionName.
     */
    private int versionId;

    public CheckUpdate(int allowUpdate, String note, String downUrl, String size, String versionName, int versionId) {
        this.allowUpdate = allowUpdate;
        this.note = note;
        this.downUrl = downUrl;
        this.size = size;
        this.versionName = versionName;
        this.versionId = versionId;
    }

    public int getAllowUpdate() {
        return allowUpdate;
    }

    public void setAllowUpdate(int allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    /**
     * Field labels match the field names except downUrl, which is printed as downurl.
     */
    @Override
    public String toString() {
        return "CheckUpdate [allowUpdate=" + allowUpdate + ", note=" + note
                + ", downurl=" + downUrl + ", size=" + size + ", versionName="
                + versionName + ", versionId=" + versionId + "]";
    }

}
