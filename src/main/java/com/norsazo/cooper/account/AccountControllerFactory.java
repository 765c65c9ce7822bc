/*
 * Maps each AccountType to the controller that handles that kind of account.
 */
package com.norsazo.cooper.account;

/**
 * Hands out the account controller for each kind of account.
 */
public interface AccountControllerFactory {

    AccountController getAccountControllerWithType(AccountType accountType);
}
