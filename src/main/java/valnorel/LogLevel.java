/*
 * Log verbosity levels, ordered from none and critical up to stack.
 */
package valnorel;

/**
 * <p>Log levels.</p>

 */
public enum LogLevel {
  E_LOG_NONE, E_LOG_CRITICAL, E_LOG_ERROR, E_LOG_WARNING, E_LOG_INFO, E_LOG_DEBUG, E_LOG_STACK
}
