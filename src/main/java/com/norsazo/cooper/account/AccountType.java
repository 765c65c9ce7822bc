/*
 * Lists the two account kinds, scrapbook and newsletter, as enum constants.
 */
package com.norsazo.cooper.account;

/**
 * The kinds of account the app can register and log in to.
 */
public enum AccountType {
    SCRAPBOOK,
    NEWSLETTER
}
