package valnorel;

/**
 * Converts a Request2 into an HttpResponse3; failures surface as ApiException.
 */
public interface Transformer {

   /**
    * Traduz o client request in to HttpResponse
    *
    * @param request Client request
    * @return Http response
    * @throws ApiException
    */
   HttpResponse3 transform(Request2<?> request) throws ApiException;
}
