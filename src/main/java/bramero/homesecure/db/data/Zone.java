package bramero.homesecure.db.data;

/**
 * One alarm zone. The identifier is the text the alarm puts in its SMS for this zone, and the
 * description is the friendly name shown for it.
 */
public class Zone {

    private int zoneID;
    private String zoneIdentifier;
    private String zoneDescription;

    public Zone() {
    }

    public Zone(int zoneID) {
        this.zoneID = zoneID;
    }

    public int getZoneID() {
        return this.zoneID;
    }

    public void setZoneID(int zoneID) {
        this.zoneID = zoneID;
    }

    public String getZoneIdentifier() {
        return this.zoneIdentifier;
    }

    public void setZoneIdentifier(String zoneIdentifier) {
        this.zoneIdentifier = zoneIdentifier;
    }

    public String getZoneDescription() {
        return this.zoneDescription;
    }

    public void setZoneDescription(String zoneDescription) {
        this.zoneDescription = zoneDescription;
    }
}
