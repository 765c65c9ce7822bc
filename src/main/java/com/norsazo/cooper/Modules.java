/*
 * Lists, in one array, the module instances that CooperApplication.onCreate passes to
 * ObjectGraph.create; four of the five receive the application so they can provide objects that
 * need it.
 */
package com.norsazo.cooper;

import android.app.Application;

import com.norsazo.cooper.commerce.CommerceModule;
import com.norsazo.cooper.infrastructure.InfrastructureModule;
import com.norsazo.cooper.santamaria.SantaMariaModule;
import com.norsazo.cooper.search.SearchModule;

final class Modules {
    static Object[] list(Application app) {
        return new Object[] {
            new EntryPointsModule(),
            new InfrastructureModule(app),
            new SearchModule(app),
            new CommerceModule(app),
            new SantaMariaModule(app)
        };
    }

    private Modules() {
        // No instances.
    }
}
