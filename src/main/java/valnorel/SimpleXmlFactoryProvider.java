/*
 * Dagger factory for the SimpleXML converter. create() returns the one shared stateless instance,
 * and every get() calls NetworkModule.provideXmlFactory, so each call yields a new converter
 * factory unless the component caches it as a singleton.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class SimpleXmlFactoryProvider implements Factory<SimpleXmlConverterFactory> {
  private static final SimpleXmlFactoryProvider INSTANCE = new SimpleXmlFactoryProvider();

  @Override
  public SimpleXmlConverterFactory get() {
    return getXmlFactory();
  }

  public static SimpleXmlFactoryProvider create() {
    return INSTANCE;
  }

  public static SimpleXmlConverterFactory provideXmlFactory() {
    return Preconditions.checkNotNull(NetworkModule.provideXmlFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public SimpleXmlConverterFactory getXmlFactory() {
    return provideXmlFactory();
  }
}
