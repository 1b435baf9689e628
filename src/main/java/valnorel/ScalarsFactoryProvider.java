/*
 * Dagger factory for the scalars converter. create() returns the one shared stateless instance,
 * and every get() calls NetworkModule.provideScalarsFactory, so each call yields a new converter
 * factory unless the component caches it as a singleton.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ScalarsFactoryProvider implements Factory<ScalarsConverterFactory> {
  private static final ScalarsFactoryProvider INSTANCE = new ScalarsFactoryProvider();

  @Override
  public ScalarsConverterFactory get() {
    return getScalarsFactory();
  }

  public static ScalarsFactoryProvider create() {
    return INSTANCE;
  }

  public static ScalarsConverterFactory provideScalarsFactory() {
    return Preconditions.checkNotNull(NetworkModule.provideScalarsFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public ScalarsConverterFactory getScalarsFactory() {
    return provideScalarsFactory();
  }
}
