package unnamed;

/**
 * The payload of first_fcm_registration: the first FCM token and when it was received.
 */
public class FirstNotificationRequest {
    @DataField(name = "fcmToken")
    private String fcmToken;

    @DataField(name = "timestamp")
    private Long timestamp;

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
