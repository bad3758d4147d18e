package com.gardabex.license;

/**
 * A party that a licence callback is handed besides its context. The launcher calls no member of
 * it, so it declares none.
 */
public interface ILicenseNotificationCallback {
}
