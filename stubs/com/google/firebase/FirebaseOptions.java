/* Stand-in for Firebase's options (Firebase can't be had here). */
package com.google.firebase;

public class FirebaseOptions {
    private final String projectId;
    private final String gcmSenderId;

    FirebaseOptions(String projectId, String gcmSenderId) {
        this.projectId = projectId;
        this.gcmSenderId = gcmSenderId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }
}
