/*
 * Wires the injected fields of CapsureHomeFragment through Dagger's binding graph. attach asks the
 * linker for the device, bus and main-thread executor bindings, plus a members binding for
 * BaseFragment. getDependencies reports them for graph validation, and get or injectMembers then
 * fill a fragment from them. attach must run first, because the binding fields stay null until
 * then.
 */
package com.norsazo.cooper.colour.capsure;

import com.norsazo.cooper.base.BaseFragment;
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
public final class CapsureHomeFragment$$InjectAdapter extends Binding<CapsureHomeFragment>
    implements Provider<CapsureHomeFragment>, MembersInjector<CapsureHomeFragment> {
  private Binding<CapsureBluetoothDevice> capsureDevice;
  private Binding<Bus> bus;
  private Binding<Executor> mainThreadExecutor;
  private Binding<BaseFragment> supertype;

  public CapsureHomeFragment$$InjectAdapter() {
    // Provider key, then members key; false means not a singleton, so each get() makes a new
    // fragment.
    super("com.norsazo.cooper.colour.capsure.CapsureHomeFragment", "members/com.norsazo.cooper.colour.capsure.CapsureHomeFragment", false, CapsureHomeFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    capsureDevice = (Binding<CapsureBluetoothDevice>) linker.requestBinding("com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice", CapsureHomeFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CapsureHomeFragment.class, getClass().getClassLoader());
    // The qualifier in the key selects the executor bound under MainThread, not a plain Executor.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", CapsureHomeFragment.class, getClass().getClassLoader());
    // Members-only binding used to fill the fields declared in BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", CapsureHomeFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependencies for bindings/providers that
   * should be included in application graph validation.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All bindings count as members dependencies, because the fragment's constructor takes no
    // arguments.
    injectMembersBindings.add(capsureDevice);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CapsureHomeFragment get() {
    // Built with the no-argument constructor and injected before being returned.
    CapsureHomeFragment result = new CapsureHomeFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CapsureHomeFragment object) {
    object.capsureDevice = capsureDevice.get();
    object.bus = bus.get();
    object.mainThreadExecutor = mainThreadExecutor.get();
    // Runs after this class's own fields are set and fills the inherited BaseFragment fields.
    supertype.injectMembers(object);
  }

}
