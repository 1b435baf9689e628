package valnorel;

/**
 * Empty RequestTag. Only its identity can tell one instance from another.
 */
class TaskQueue$1 implements TaskQueue.RequestTag {
}
