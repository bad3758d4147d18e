/*
 * Shows the premium purchase dialog with its own layout and makes the unlock image close the
 * dialog and then open the store listing for the package in PACKAGE_UNLOCK.
 */
package com.jalrinor.metro.lib.license;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalrinor.gui.actions.BuyPremiumMessage;
import com.jalrinor.gui.utils.DeveloperUtils;
import com.gardabex.win8.lib.R;

public class WinBuyPremiumMessage extends BuyPremiumMessage{
    private static final String PACKAGE_UNLOCK = "com.gardabex.win8.launcher.pro";

    public WinBuyPremiumMessage(Context context, String packageName,
            String message) {
        super(context, packageName, message);
    }

    public WinBuyPremiumMessage(Context context, String packageName) {
        super(context, packageName);
    }

    public WinBuyPremiumMessage(Context context) {
        super(context);
    }
    
    @Override
    protected int getLayoutID(){
        return R.layout.dialog_buy_premium;
    }
    
    @Override
    protected void configureRootView(){
        super.configureRootView();
        
        // The cast and click wiring assume dialog_buy_premium contains an ImageView with id
        // download_unlock_button, and that the base class has already inflated mRootView.
        ImageView unlockButton = (ImageView)mRootView.findViewById(R.id.download_unlock_button);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Any exception from dismiss() is swallowed, so the store is still opened even
                // when closing the dialog fails.
                try {
                    dismiss();
                } catch (IllegalArgumentException e){ // ignored
                } catch (Exception e) { // ignored
                }
                
                DeveloperUtils.showMarket(getContext(), PACKAGE_UNLOCK);
            }
        });
    }
}
