/*
 * Binds LoginActivity's view fields to the views of its inflated layout, and clears them again.
 * inject looks up each of the seventeen ids through the ButterKnife finder, casts each view to the
 * type of its field and stores it on the target. reset sets the same seventeen fields back to
 * null. ButterKnife.inject(this) in LoginActivity.onCreate reaches this class, so the lookups see
 * only what setContentView has already inflated.
 */
package com.soldania.sme.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.soldania.sme.R;

/**
 * The type parameter is bounded by LoginActivity, so a subclass of the activity reuses these same
 * bindings.
 */
public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object the views are looked up in, here the activity itself. The quoted text in
   * each call only labels the field in the exception raised when an id is missing or a view has
   * the wrong type. It can differ from the real field name, as 'pass' does for passwordInput.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local is reused for every lookup and holds each view only until the cast on the next
    // line stores it.
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.usernameInput = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.password, "field 'pass'");
    target.passwordInput = finder.castView(view, R.id.password, "field 'pass'");
    view = finder.findRequiredView(source, R.id.error_info, "field 'errorHeader'");
    target.errorHeader = finder.castView(view, R.id.error_info, "field 'errorHeader'");
    view = finder.findRequiredView(source, R.id.wrong_number, "field 'errorMain'");
    target.errorMainText = finder.castView(view, R.id.wrong_number, "field 'errorMain'");
    view = finder.findRequiredView(source, R.id.wrong_number_info1, "field 'errorSub1'");
    target.errorSubTextOne = finder.castView(view, R.id.wrong_number_info1, "field 'errorSub1'");
    view = finder.findRequiredView(source, R.id.wrong_number_info2, "field 'errorSub2'");
    target.errorSubTextTwo = finder.castView(view, R.id.wrong_number_info2, "field 'errorSub2'");
    view = finder.findRequiredView(source, R.id.register_text, "field 'registerText'");
    target.registerText = finder.castView(view, R.id.register_text, "field 'registerText'");
    view = finder.findRequiredView(source, R.id.forgot_password, "field 'forgotPass'");
    target.forgotPasswordLink = finder.castView(view, R.id.forgot_password, "field 'forgotPass'");
    view = finder.findRequiredView(source, R.id.register_num, "field 'registrationNum'");
    target.registrationNumberLink = finder.castView(view, R.id.register_num, "field 'registrationNum'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submitButton'");
    target.submitButton = finder.castView(view, R.id.submit, "field 'submitButton'");
    view = finder.findRequiredView(source, R.id.progress, "field 'pb'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'pb'");
    view = finder.findRequiredView(source, R.id.login_dev_ip, "field 'devIpLayout'");
    target.devIpLayout = finder.castView(view, R.id.login_dev_ip, "field 'devIpLayout'");
    view = finder.findRequiredView(source, R.id.login_choose_ip_tv, "field 'chooseIpTextView'");
    target.chooseIpTextView = finder.castView(view, R.id.login_choose_ip_tv, "field 'chooseIpTextView'");
    view = finder.findRequiredView(source, R.id.server_endpoint_et, "field 'serverEndPoint'");
    target.serverEndpointInput = finder.castView(view, R.id.server_endpoint_et, "field 'serverEndPoint'");
    view = finder.findRequiredView(source, R.id.rgp_endpoint_choice, "field 'rgpEndpoint'");
    target.endpointChoiceGroup = finder.castView(view, R.id.rgp_endpoint_choice, "field 'rgpEndpoint'");
    view = finder.findRequiredView(source, R.id.rb_default, "field 'rbDefault'");
    target.defaultEndpointButton = finder.castView(view, R.id.rb_default, "field 'rbDefault'");
    view = finder.findRequiredView(source, R.id.rb_change, "field 'rbChange'");
    target.changeEndpointButton = finder.castView(view, R.id.rb_change, "field 'rbChange'");
  }

  /**
   * Drops every reference that inject set, so the target no longer holds its views. Any of these
   * fields read after this is null until inject runs again.
   */
  @Override public void reset(T target) {
    target.usernameInput = null;
    target.passwordInput = null;
    target.errorHeader = null;
    target.errorMainText = null;
    target.errorSubTextOne = null;
    target.errorSubTextTwo = null;
    target.registerText = null;
    target.forgotPasswordLink = null;
    target.registrationNumberLink = null;
    target.submitButton = null;
    target.progressBar = null;
    target.devIpLayout = null;
    target.chooseIpTextView = null;
    target.serverEndpointInput = null;
    target.endpointChoiceGroup = null;
    target.defaultEndpointButton = null;
    target.changeEndpointButton = null;
  }
}
