// Stand-in for MarsDaemon's demo Service1 (a keep-alive library served by no registry): a plain service.
package com.marswin89.marsdaemon.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Service1 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
