/*
 * Stand-in for the download service of the "sevensdk" ad SDK (com.sevensdk.ge.service.DownService),
 * which no registry serves. A bound Service; cancelDownAll stops every download the library has
 * running: the download threads in the library's DataCache.downTaskList.
 */
package com.sevensdk.ge.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.melvono.vip.feng.util.DataCache;

import java.util.ArrayList;

public class DownService extends Service {

    /** What a bind hands back: the service itself. */
    public class LocalBinder extends Binder {
        public DownService getService() {
            return DownService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void cancelDownAll() {
        if (DataCache.downTaskList == null) {
            return;
        }
        for (Object task : new ArrayList(DataCache.downTaskList)) {
            ((Thread) task).interrupt();
        }
    }
}
