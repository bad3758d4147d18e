/*
 * Gathers the intent action, package, bundle keys, request code and API level used to talk to the
 * Play Store in-app billing service.
 */
package com.jalrinor.basic.billing;

public interface BillingConstants {

    String SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    String SERVICE_PACKAGE = "com.android.vending";

    String PURCHASE_TYPE_PRODUCT = "inapp";
    String PURCHASE_TYPE_SUBSCRIPTION = "subs";

    /**
     * JSON_RESPONSE_CODE below holds the same string, so both names read the same key.
     */
    String RESPONSE_CODE = "RESPONSE_CODE";

    int INAPP_REQUEST_CODE = 1001;
    String BUY_INTENT = "BUY_INTENT";

    /**
     * Zero is the billing service's success response code.
     */
    int BILLING_RESPONSE_RESULT_OK = 0;
    String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    String JSON_RESPONSE_CODE = "RESPONSE_CODE";
    String JSON_ITEM_ID_LIST = "ITEM_ID_LIST";
    String JSON_DETAIL_LIST = "DETAILS_LIST";
    String JSON_PREMIUMUPGRADE = "takethechance Pro";
    String JSON_PRODUCTID = "productId";
    String JSON_PRICE = "price";
    int API_VERSION = 3;
}
