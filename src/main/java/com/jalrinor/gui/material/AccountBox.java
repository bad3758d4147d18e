/*
 * Runs the account header of a navigation drawer for a MaterialActivity. setup, given the drawer
 * view, fills the header from the activity's account adapter and collects the device accounts
 * other than the active one. When there are any, it makes the header a toggle. Each toggle flips
 * mAccountBoxExpanded, and setupAccountBoxToggle cross-fades between the drawer item list and the
 * account list. A row in that list switches the active account, but only while a network is
 * connected.
 */
package com.jalrinor.gui.material;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.material.account.IAccountAdapter;
import com.jalrinor.gui.material.util.AccountUtils;
import com.jalrinor.gui.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *   Functional portion of the Materialized Account box that can be plugged into activities.
 */

public class AccountBox {
    private static final String TAG = Logger.makeLogTag(AccountBox.class);

    // duration of the animation to switch account
    private static final int ACCOUNT_BOX_EXPAND_ANIM_DURATION = 200;
    private static final int HEADER_HIDE_ANIM_DURATION = 300;

    /**
     * Flipped by each click on the header and set back to false after an account switch;
     * setupAccountBoxToggle reads it to pick the animation direction.
     */
    private boolean mAccountBoxExpanded = false;
    private IAccountAdapter accountAdapter;
    /**
     * setupAccountBoxToggle returns early while this is null, and the account rows use it to close
     * the drawer.
     */
    protected DrawerLayout mDrawerLayout;
    /**
     * May be null: setup and populateAccountList check it before use, and populateAccountList
     * refills it with one row per other account.
     */
    protected LinearLayout mAccountListContainer;
    private ImageView mExpandAccountBoxIndicator;
    private ViewGroup mDrawerItemsListContainer;

    private Context context;
    private MaterialActivity activity;

    /**
     * The same activity is the Context for system services, Glide and inflation, and the
     * MaterialActivity for drawer queries and account-switch hooks.
     */
    public AccountBox(MaterialActivity aActivity) {
        context = aActivity;
        activity = aActivity;
    }

    /**
     * Setup the account adapter.
     *
     */
    protected void setup(View drawerView)  {
        // Returns before any lookup, so no click listener is set and the box stays inert.
        if (drawerView == null) {
            Logger.d(TAG, "This activity does not have an account box parent");
            return;
        }

        // lookup the account adapter
        accountAdapter = activity.getAccountAdapter();

        // lookup controls of the view
        mExpandAccountBoxIndicator = (ImageView) drawerView.findViewById(R.id.expand_account_box_indicator);
        // Looked up on the activity rather than the drawer view; this is the list that fades out
        // while the account list is shown.
        mDrawerItemsListContainer = (ViewGroup) activity.findViewById(R.id.navdrawer_items_list);
        View chosenAccountView = drawerView.findViewById(R.id.chosen_account_view);
        View navDrawerHeaderContent = chosenAccountView.findViewById(R.id.navdrawer_header_content);
        ImageView profileCoverImage = (ImageView) chosenAccountView.findViewById(R.id.profile_cover_image);
        ImageView profileImage  = (ImageView) chosenAccountView.findViewById(R.id.profile_image);
        TextView profileNameText = (TextView) chosenAccountView.findViewById(R.id.profile_name_text);
        TextView profileEmailText = (TextView) chosenAccountView.findViewById(R.id.profile_email_text);

        // no account adapter, hide the chosen account and show the account list
        if (accountAdapter == null) {
            chosenAccountView.setVisibility(View.GONE);
            if (mAccountListContainer != null)  {
                mAccountListContainer.setVisibility(View.VISIBLE);
            }
            return;
        }

        // we have an account adapter to display information
        chosenAccountView.setVisibility(View.VISIBLE);
        if (mAccountListContainer != null) {
            // INVISIBLE rather than GONE keeps the container laid out, so setupAccountBoxToggle
            // can still use its measured height for the collapse offset.
            mAccountListContainer.setVisibility(View.INVISIBLE);
        }

        // Only accounts of the "com.google" type are listed; if none are returned, accountList
        // ends up empty and the header is disabled.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        List<Account> accountList = new ArrayList<>(Arrays.asList(accounts));

        Account activeAccount = AccountUtils.getActiveAccount(context);
        if (activeAccount != null)  {
            // Account equality covers name and type, so only the active entry is dropped. Example:
            // three device accounts, one of them active, leave two rows to switch to.
            accountList.remove(activeAccount);
        }

        if (ApplicationUtils.hasLollipop())   {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // From Lollipop on, the header content is pushed down by the status bar height, so it
            // starts below the status bar.
            layoutParams.setMargins(0, activity.getStatusBarHeight(), 0, 0);
            navDrawerHeaderContent.setLayoutParams(layoutParams);
        }

        int navDrawerItemPaddingLeft = navDrawerHeaderContent.getPaddingLeft();
        int navDrawerItemPaddingRight = navDrawerHeaderContent.getPaddingRight();
        int navDrawerItemPaddingBottom = navDrawerHeaderContent.getPaddingBottom();


        // update the header elements

        // display name (contact)
        String displayName = accountAdapter.getDisplayName();
        if (profileNameText != null)    {
            // A null name hides the text view; an empty name is still set.
            if (displayName == null) {
                profileNameText.setVisibility(View.GONE);
            }  else {
                profileNameText.setText(displayName);
            }
        }

        // get photo and set it if have one
        String url = accountAdapter.getProfileImageUrl();
        // With no URL, the profile image keeps what the layout gave it; the cover below falls back
        // to a default drawable instead.
        if (!TextUtils.isEmpty(url))    {
            Glide.with(context).load(url).into(profileImage);
        }

        // get the cover photo and set it
        url = accountAdapter.getCoverUrl();
        if (!TextUtils.isEmpty(url))    {
            Glide.with(context).load(url).into(profileCoverImage);
        }   else {
            profileCoverImage.setImageResource(R.drawable.default_cover);
        }

        profileCoverImage.setColorFilter(ContextCompat.getColor(context, R.color.session_photo_scrim));

        // setup email address
        if (profileEmailText != null) {
            profileEmailText.setText(accountAdapter.getEmail());
        }

        // at least one other account: allow expanding the account list
        if (!accountList.isEmpty()) {
            // Reached with at least one other account. With no other account the
            // box stays collapsed and disabled.
            chosenAccountView.setEnabled(true);

            // indicator
            if (mExpandAccountBoxIndicator != null) {
                mExpandAccountBoxIndicator.setVisibility(View.VISIBLE);
            }

            // click listener
            chosenAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click flips the state before animating, so two quick clicks expand and
                    // then collapse.
                    mAccountBoxExpanded = !mAccountBoxExpanded;
                    setupAccountBoxToggle();
                }
            });

            populateAccountList(accountList);
        }  else {
            // nothing to expand/switch
            if (mExpandAccountBoxIndicator != null) {
                mExpandAccountBoxIndicator.setVisibility(View.GONE);
            }
            if (mAccountListContainer != null) {
                mAccountListContainer.setVisibility(View.GONE);
            }
            // A disabled header does not respond to clicks, so the account list cannot be opened.
            chosenAccountView.setEnabled(false);
        }
    }

    /**
     *      Animates between the drawer item list and the account list, depending on
     *      whether the account box is expanded.
     */
    private void setupAccountBoxToggle() {
        int selfNavDrawerItem = activity.getSelfNavDrawerItem();

        // Returns without animating or changing the indicator when there is no drawer layout or
        // the activity reports -1 as its own drawer item.
        if (mDrawerLayout == null || !(selfNavDrawerItem != -1)) {
            return;
        }

        mExpandAccountBoxIndicator.setImageResource(mAccountBoxExpanded ? R.drawable.ic_drawer_accounts_collapse :
                R.drawable.ic_drawer_accounts_expand);

        // The account list's hidden position is a quarter of its height above its resting place.
        // Example: a 400-pixel list gives -100, where it slides from on expand and back to on
        // collapse.
        int collapsedHeight = -mAccountListContainer.getHeight() / 4;
        // A translation of 0 while expanding means the list is at rest, so it is first made
        // transparent and moved to the offset, which lets it animate in.
        if (mAccountBoxExpanded && mAccountListContainer.getTranslationY() == 0) {
            // initial animation
            mAccountListContainer.setAlpha(0);
            mAccountListContainer.setTranslationY(collapsedHeight);
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Final visibilities are set only here: while expanded the drawer items end
                // INVISIBLE, and while collapsed the account list does.
                mDrawerItemsListContainer.setVisibility(mAccountBoxExpanded ? View.INVISIBLE : View.VISIBLE);
                mAccountListContainer.setVisibility(mAccountBoxExpanded ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation gets the same final visibilities, so an interrupted toggle
                // does not leave both lists half-shown.
                onAnimationEnd(animation);
            }
        });

        ObjectAnimator alphaFadeOut, alphaFadeIn, slideOffScreen, slideOnScreen;

        if (mAccountBoxExpanded) {
            // Made visible before animating so its fade-in can be seen. The drawer items fade out
            // first, then the list fades and slides in together, each step taking 200 ms, 400 ms
            // in all.
            mAccountListContainer.setVisibility(View.VISIBLE);

            AnimatorSet slideAndFadeIn = new AnimatorSet();

            alphaFadeIn = ObjectAnimator.ofFloat(mAccountListContainer, View.ALPHA, 1).setDuration(
                    ACCOUNT_BOX_EXPAND_ANIM_DURATION);
            slideOnScreen = ObjectAnimator.ofFloat(mAccountListContainer, View.TRANSLATION_Y, 0).setDuration(
                    ACCOUNT_BOX_EXPAND_ANIM_DURATION);
            slideAndFadeIn.playTogether(alphaFadeIn, slideOnScreen);

            alphaFadeOut = ObjectAnimator.ofFloat(mDrawerItemsListContainer, View.ALPHA, 0).setDuration(
                    ACCOUNT_BOX_EXPAND_ANIM_DURATION);

            animSet.playSequentially(alphaFadeOut, slideAndFadeIn);
            animSet.start();
        } else {
            // The reverse order: the list fades and slides up together, then the drawer items fade
            // back in.
            mDrawerItemsListContainer.setVisibility(View.VISIBLE);

            AnimatorSet slideAndFadeOut = new AnimatorSet();
            alphaFadeOut = ObjectAnimator.ofFloat(mAccountListContainer, View.ALPHA, 0).setDuration(
                    ACCOUNT_BOX_EXPAND_ANIM_DURATION);
            slideOffScreen = ObjectAnimator.ofFloat(mAccountListContainer, View.TRANSLATION_Y, collapsedHeight)
                    .setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION);

            slideAndFadeOut.playTogether(alphaFadeOut, slideOffScreen);

            alphaFadeIn = ObjectAnimator.ofFloat(mDrawerItemsListContainer, View.ALPHA, 1).setDuration(
                    ACCOUNT_BOX_EXPAND_ANIM_DURATION);

            animSet.playSequentially(slideAndFadeOut, alphaFadeIn);
            animSet.start();
        }

    }

    /**
     * Fill the account list container with one entry per account; clicking an entry switches to it.
     */
    private void populateAccountList(List<Account> accountList) {
        // Without a container there is nothing to fill, so no rows are built.
        if (mAccountListContainer == null) {
            return;
        }

        // Cleared first so that a repeated setup call does not add the same accounts again.
        mAccountListContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Account account : accountList) {
            View itemView = inflater.inflate(R.layout.list_item_account,
                    mAccountListContainer, false);
            TextView itemTextView = (TextView) itemView.findViewById(R.id.profile_email_text);
            itemTextView.setText(account.name);
            final String accountName = account.name;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check connectivity -- if not connected we go no further
                    ConnectivityManager cm =
                            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when there is no network, which counts as
                    // offline just like an unconnected network; the switch is then dropped after a
                    // toast and the drawer closes.
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnected();
                    if (!isConnected)   {
                        Toast.makeText(context, R.string.no_connection_cant_login, Toast.LENGTH_SHORT).show();
                        // Gravity.START only exists from API 14, so older platforms close the
                        // drawer by LEFT.
                        if (ApplicationUtils.hasIceCreamSandwich())  {
                            mDrawerLayout.closeDrawer(Gravity.START);
                        } else {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        }

                        return;
                    }

                    Logger.d(TAG, "User requested switch to account: " + accountName);

                    // make this the new active account and restart if necessary
                    AccountUtils.setActiveAccount(context, accountName);
                    activity.onAccountChangeRequested();
                    activity.startLoginProcess();

                    // Nothing here waits for login to finish; the box collapses and the drawer
                    // closes right after startLoginProcess returns.
                    mAccountBoxExpanded = false;
                    setupAccountBoxToggle();

                    // close the drawer
                    if (ApplicationUtils.hasIceCreamSandwich())  {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }


                    // Asks the activity to rebuild the account box as the last step, after the
                    // drawer has closed.
                    activity.setupAccountBox();
                }
            });
            mAccountListContainer.addView(itemView);
        }
    }
}
