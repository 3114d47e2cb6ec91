// Stand-in for Rong push's PushNotificationMessage (a push notification): its text.
package io.rong.push.notification;

public class PushNotificationMessage {

    private final String pushContent;

    public PushNotificationMessage(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushContent() {
        return pushContent;
    }
}
