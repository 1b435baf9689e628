/*
 * Declares start and end bounds and an ApiException-throwing forEach.
 */
package valnorel;

public interface Range {
   void forEach(ApiException apiException) throws ApiException;

   int getStart();

   int getEnd();
}
