/*
 * Wires the injected fields of CapsureColoursListFragment through Dagger's binding graph. attach
 * asks the linker for one binding per field, plus a members binding for BaseListFragment.
 * getDependencies reports all of them for graph validation, and get or injectMembers fill a
 * fragment from them. attach must run before get or injectMembers, because the binding fields stay
 * null until then. This class's five fields are set before the superclass fields.
 */
package com.norsazo.cooper.colour.capsure;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.squareup.otto.Bus;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A binding from the fields in an object annotated with {@code @Inject}
 * to the constructor.
 */
public final class CapsureColoursListFragment$$InjectAdapter extends Binding<CapsureColoursListFragment>
    implements Provider<CapsureColoursListFragment>, MembersInjector<CapsureColoursListFragment> {
  private Binding<Executor> mainThreadExecutor;
  private Binding<CapsureBluetoothDevice> capsureDevice;
  private Binding<Bus> bus;
  private Binding<DataLocalization> dataLocalization;
  private Binding<ColourDataRepository> colourRepo;
  private Binding<BaseListFragment> supertype;

  public CapsureColoursListFragment$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key; false marks the
    // binding as not a singleton, so each get() builds a new fragment.
    super("com.norsazo.cooper.colour.capsure.CapsureColoursListFragment", "members/com.norsazo.cooper.colour.capsure.CapsureColoursListFragment", false, CapsureColoursListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // The key carries the MainThread qualifier, so this resolves the executor bound under that
    // qualifier and not an unqualified Executor.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", CapsureColoursListFragment.class, getClass().getClassLoader());
    capsureDevice = (Binding<CapsureBluetoothDevice>) linker.requestBinding("com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice", CapsureColoursListFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CapsureColoursListFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", CapsureColoursListFragment.class, getClass().getClassLoader());
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", CapsureColoursListFragment.class, getClass().getClassLoader());
    // The members/ prefix asks for a binding that only fills fields of an existing object;
    // injectMembers uses it for the fields declared in BaseListFragment.
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseListFragment", CapsureColoursListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependencies for bindings/providers that
   * should be included in application graph validation.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into getBindings, because the fragment is
    // built with a no-argument constructor and only its fields depend on them.
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(capsureDevice);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CapsureColoursListFragment get() {
    // Fields are filled straight after construction, so the fragment is fully injected before it
    // is returned.
    CapsureColoursListFragment result = new CapsureColoursListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CapsureColoursListFragment object) {
    object.mainThreadExecutor = mainThreadExecutor.get();
    object.capsureDevice = capsureDevice.get();
    object.bus = bus.get();
    object.dataLocalization = dataLocalization.get();
    object.colourRepo = colourRepo.get();
    // Runs after this class's own fields are set and delegates the fields declared in
    // BaseListFragment to its own binding.
    supertype.injectMembers(object);
  }

}
