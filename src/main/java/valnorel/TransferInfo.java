package valnorel;

/**
 * <p>Reason a presence subscription is rejected or ended.</p>

 */
public enum TransferInfo {
    REJECTION_REJECT
}
