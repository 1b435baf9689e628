/*
 * Callback that receives one completed item of an EventMarker subtype.
 */
package valnorel;

public interface Callback2 <T extends EventMarker>{
    void onComplete(T item);
}
