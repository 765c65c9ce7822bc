/*
 * Dagger binding that builds PaintCalculatorListFragment instances and fills their injected
 * fields. attach must run first: it looks up the bindings for PaintCalculator,
 * PaintCalculator.UnitType and the BaseListFragment members, and until then the three binding
 * fields are null. get calls the no-argument constructor and then injectMembers. injectMembers
 * assigns the two fields on the fragment and then hands the same object to the base class binding.
 */
package com.norsazo.cooper.paintcalculator;

import com.norsazo.cooper.base.BaseListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding {@link dagger.internal.Binding} implementation for {@link com.norsazo.cooper.paintcalculator.PaintCalculatorListFragment}.
 * <p/>
 * Note: This class was auto-generated - any changes may be lost.
 */
public final class PaintCalculatorListFragment$$InjectAdapter extends Binding<PaintCalculatorListFragment> implements Provider<PaintCalculatorListFragment>, MembersInjector<PaintCalculatorListFragment> {
    private Binding<PaintCalculator> paintCalculator;
    private Binding<PaintCalculator.UnitType> unitType;
    private Binding<BaseListFragment> supertype;

    public PaintCalculatorListFragment$$InjectAdapter() {
        // The first key lets the fragment be provided, and the members/ key lets an existing
        // fragment be injected. false marks the binding as not a singleton, so each get creates a
        // new fragment.
        super("com.norsazo.cooper.paintcalculator.PaintCalculatorListFragment", "members/com.norsazo.cooper.paintcalculator.PaintCalculatorListFragment", false, PaintCalculatorListFragment.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        paintCalculator = (Binding<PaintCalculator>) linker.requestBinding("com.norsazo.cooper.paintcalculator.PaintCalculator", PaintCalculatorListFragment.class, getClass().getClassLoader());
        unitType = (Binding<PaintCalculator.UnitType>) linker.requestBinding("com.norsazo.cooper.paintcalculator.PaintCalculator$UnitType", PaintCalculatorListFragment.class, getClass().getClassLoader());
        // The base class is requested by its members key so its own fields can be injected on this
        // same fragment. The two extra flags relax the linker's checks for that supertype.
        supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseListFragment", PaintCalculatorListFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are reported as members-injection dependencies because the fragment takes no
        // constructor arguments and receives them only through fields.
        injectMembersBindings.add(paintCalculator);
        injectMembersBindings.add(unitType);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PaintCalculatorListFragment get() {
        PaintCalculatorListFragment result = new PaintCalculatorListFragment();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(PaintCalculatorListFragment object) {
        object.paintCalculator = paintCalculator.get();
        object.unitType = unitType.get();
        // The base class fields are filled after this class's own fields, on the same object.
        supertype.injectMembers(object);
    }

}
