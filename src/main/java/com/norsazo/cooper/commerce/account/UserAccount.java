/*
 * Immutable value holding the logged-in user's credentials and account details; every field is
 * public and final, set once by the constructor.
 */
package com.norsazo.cooper.commerce.account;

/**
 * The shop account a user is logged in with.
 */
public class UserAccount {
    public final String username;
    public final String password;
    public final String accountName;
    public final String accountNumber;
    public final boolean pricingLive;
    public final String pricingNotLiveMessage;

    /**
     * Arguments are stored exactly as given, with no null or format checks.
     */
    public UserAccount(String username, String password, String accountName, String accountNumber,
            boolean pricingLive, String pricingNotLiveMessage) {
        this.username = username;
        this.password = password;
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.pricingLive = pricingLive;
        this.pricingNotLiveMessage = pricingNotLiveMessage;
    }
}
