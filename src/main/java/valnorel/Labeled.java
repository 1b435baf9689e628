package valnorel;

/**
 * Marker interface for enums used as labels in {@link LabelSet}.
 */
public interface Labeled  {
}
