/*
 * Handles each queued intent by broadcasting a new intent with the RECEIVE action, carrying
 * nothing over from the incoming intent.
 */
package com.obvono.lib.service;

import android.app.IntentService;
import android.content.Intent;

public class GzGCMService extends IntentService {
    public GzGCMService() {
        super(GzGCMService.class.getSimpleName());
    }
    
    protected void onHandleIntent(Intent intent) {
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
        sendBroadcast(i);
        
    }
}
