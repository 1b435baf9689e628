/*
 * Network quality estimates, from pending and none through very bad up to perfect.
 */
package valnorel;

/**
 * <p>Network estimation quality.</p>

 */
public enum NetQuality {
  E_NET_QUALITY_PENDING, E_NET_QUALITY_NONE, E_NET_QUALITY_VERY_BAD, E_NET_QUALITY_BAD,
  E_NET_QUALITY_NORMAL, E_NET_QUALITY_PERFECT
}
