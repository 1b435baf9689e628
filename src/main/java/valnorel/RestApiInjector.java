/*
 * Dagger members injector that fills the restApi field of a SendRatingEmailDialog with a value
 * taken from the provider on each injection.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RestApiInjector implements MembersInjector {
  private final Provider<WebApi> restApiProvider;

  public RestApiInjector(Provider<WebApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // Any instance that is not a SendRatingEmailDialog makes this cast throw ClassCastException.
    injectFields((SendRatingEmailDialog) instance);
  }

  public void injectFields(SendRatingEmailDialog instance) {
    setRestApi(instance, restApiProvider.get());
  }

  public static void setRestApi(SendRatingEmailDialog instance, WebApi restApi) {
    instance.restApi = restApi;
  }
}
