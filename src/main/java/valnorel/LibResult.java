package valnorel;

/**
 * Only E_LIBRESULT_OK means success. E_LIBRESULT_WAIT means the operation is still in progress.
 */
public enum LibResult {
    
    /** Operation performed successfully */
    E_LIBRESULT_OK,
    
    /** Bad argument */
    E_LIBRESULT_INVALIDARG,
    
    /** Operation failed */
    E_LIBRESULT_FAIL,
    
    /** Not enough memory */
    E_LIBRESULT_NO_MEM,
    
    /** Element not found */
    E_LIBRESULT_NOTFOUND,
    
    /** Not enough permissions */
    E_LIBRESULT_NOPERM,
    
    /** Unsupported functionality requested */
    E_LIBRESULT_UNSUPPORTED,
    
    /** Operation in progress */
    E_LIBRESULT_WAIT

}
