/*
 * Dagger binding for RateAppPromptDialogFragment. attach looks up bindings for SocialEngagement
 * and for BaseDialogFragment's members, and getDependencies reports them. get and injectMembers
 * create a fragment, fill its socialEngagement field and then let the supertype binding inject the
 * inherited members. attach must run before get or injectMembers, because the binding fields stay
 * null until then.
 */
package com.norsazo.cooper.rate;

import com.norsazo.cooper.base.BaseDialogFragment;
import com.norsazo.cooper.connect.SocialEngagement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RateAppPromptDialogFragment$$InjectAdapter extends Binding<RateAppPromptDialogFragment> implements Provider<RateAppPromptDialogFragment>, MembersInjector<RateAppPromptDialogFragment> {
  private Binding<SocialEngagement> socialEngagement;
  private Binding<BaseDialogFragment> supertype;

  public RateAppPromptDialogFragment$$InjectAdapter() {
    // The two keys identify the fragment as a provided type and as a members-injection target;
    // false marks it as not a singleton, so each get creates a new instance.
    super("com.norsazo.cooper.rate.RateAppPromptDialogFragment", "members/com.norsazo.cooper.rate.RateAppPromptDialogFragment", false, RateAppPromptDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    socialEngagement = (Binding<SocialEngagement>)linker.requestBinding("com.norsazo.cooper.connect.SocialEngagement", RateAppPromptDialogFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseDialogFragment>)linker.requestBinding("members/com.norsazo.cooper.base.BaseDialogFragment", RateAppPromptDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(socialEngagement);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RateAppPromptDialogFragment get() {
    RateAppPromptDialogFragment result = new RateAppPromptDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RateAppPromptDialogFragment object) {
    object.socialEngagement = socialEngagement.get();
    // The fragment's own field is set first, and the superclass binding then injects
    // BaseDialogFragment's members into the same object.
    supertype.injectMembers(object);
  }
}
