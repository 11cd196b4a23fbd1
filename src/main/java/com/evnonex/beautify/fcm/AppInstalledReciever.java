package com.evnonex.beautify.fcm;

import com.evnonex.global.stickers.syncdb.NewAppInstalledReceiver;

/**
 * FirstScreen's run-time receiver for installed packages: the sticker store's
 * NewAppInstalledReceiver, so a promoted app installed while the app runs unlocks its sticker
 * category.
 */
public class AppInstalledReciever extends NewAppInstalledReceiver {
}
