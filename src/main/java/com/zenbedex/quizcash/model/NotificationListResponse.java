/*
 * Reply of the notification list: status and message, plus the notifications.
 */
package com.zenbedex.quizcash.model;

import java.util.List;

public class NotificationListResponse extends RegisterModel {
    private List<NotificationData> data;

    public List<NotificationData> getData() {
        return data;
    }
}
