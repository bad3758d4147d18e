package com.jalrinor.gui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalrinor.basic.utils.Logger;

public class MailUtils {

    private static final String TAG = Logger.makeLogTag(MailUtils.class);

    /**
     * Opens the mail app of the user's choice with a new mail to address.
     */
    public static void writeMail(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        try {
            context.startActivity(Intent.createChooser(intent, null));
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage(), e);
        }
    }
}
