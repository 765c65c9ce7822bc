/*
 * Holds one account controller per account type and hands them out by type. The map is filled once
 * from the injected newsletter and scrapbook controllers.
 */
package com.norsazo.cooper.santamaria;

import com.norsazo.cooper.account.AccountController;
import com.norsazo.cooper.account.AccountControllerFactory;
import com.norsazo.cooper.account.AccountType;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class SantaMariaAccountControllerFactory implements AccountControllerFactory {

    /**
     * Only NEWSLETTER and SCRAPBOOK are ever put in, and the map is not changed after
     * construction.
     */
    private final Map<AccountType, AccountController> accountControllers = Maps.newHashMap();

    @Inject
    public SantaMariaAccountControllerFactory(
            @SantaMariaModule.Newsletter AccountController newsletterAccountController,
            @SantaMariaModule.Scrapbook AccountController scrapbookAccountController) {
        accountControllers.put(AccountType.NEWSLETTER, newsletterAccountController);
        accountControllers.put(AccountType.SCRAPBOOK, scrapbookAccountController);
    }

    @Override
    public AccountController getAccountControllerWithType(AccountType accountType) {
        // Returns null for any type without an entry.
        return accountControllers.get(accountType);
    }

}
