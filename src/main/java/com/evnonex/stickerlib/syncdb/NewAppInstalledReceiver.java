/*
 * Unlocks the sticker category tied to a newly installed app, with a toast, and locks it again
 * when that app is removed. The database opens only when a category matches and closes in finally,
 * even if the update throws.
 */
package com.evnonex.stickerlib.syncdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evnonex.stickerlib.app_util.AppUtils;
import com.evnonex.stickerlib.db.DbDataSource;

public class NewAppInstalledReceiver extends BroadcastReceiver {

    private DbDataSource dataSource;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String data = intent.getDataString();
                // Data has the form "package:<name>"; the piece after the last colon is the
                // package name, or the whole string if there is no colon.
                String pkgName = data.split(":")[data.split(":").length - 1];
                int catId = AppUtils.getCatIdFromPackageName(context, pkgName);
                // An id of 0 means no category belongs to the package; then no database is opened.
                if (catId != 0) {
                    dataSource = new DbDataSource(context);
                    dataSource.openDatabase();
                    dataSource.unLockCategory(catId, pkgName);
                    Toast.makeText(context, "Category is successfully unlocked", Toast.LENGTH_SHORT).show();
                }
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
                String data = intent.getDataString();
                String pkgName = data.split(":")[data.split(":").length - 1];
                int catId = AppUtils.getCatIdFromPackageName(context, pkgName);
                if (catId != 0) {
                    dataSource = new DbDataSource(context);
                    dataSource.openDatabase();
                    dataSource.lockCategory(catId);
                }
            }
        } finally {
            if (dataSource != null) {
                dataSource.closeDatabase();
            }
        }
    }
}
