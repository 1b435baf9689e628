/*
 * Names digest algorithms, followed by trailing DIGEST_COUNT and DIGEST_UNKNOWN entries.
 */
package valnorel;

public enum DigestAlgorithm {
    
    DIGEST_MD5,
    
    DIGEST_SHA1,
    
    DIGEST_RMD160,
    
    DIGEST_SHA250,
    
    DIGEST_COUNT,
    
    DIGEST_UNKNOWN

}
