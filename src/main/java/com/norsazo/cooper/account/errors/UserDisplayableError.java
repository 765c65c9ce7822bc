package com.norsazo.cooper.account.errors;

/**
 * Base for account errors whose description may be shown to the user as it is.
 */
public abstract class UserDisplayableError extends AccountError {
}
