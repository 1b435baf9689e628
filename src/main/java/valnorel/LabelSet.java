package valnorel;

/**
 * Typed by an enum that implements {@link Labeled}.
 */
public class LabelSet<V extends Enum<V> & Labeled>
{
}
