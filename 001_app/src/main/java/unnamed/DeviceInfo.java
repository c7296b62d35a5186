/*
 * Plain holder for device identity strings and a timestamp. Getters are public, but setters are
 * package-private, so only code in this package fills it in. Fields start as empty strings and
 * zero, so a fresh instance never returns null.
 */
package unnamed;

public class DeviceInfo {
    private String userAgent = "";
    private String channel = "";
    private String deviceId = "";
    private String model = "";
    private long timestamp = 0;

    public DeviceInfo() {
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getChannel() {
        return channel;
    }

    public String getModel() {
        return model;
    }

    public String getDeviceId() {
        return deviceId;
    }

    long getTimestamp() {
        return timestamp;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    void setModel(String model) {
        this.model = model;
    }

    void resetTimestamp(long sysTime) {
    }
}
