/*
 * Retrofit interface for sending reports through the @OemRetrofit instance; each call returns the
 * raw body as a String through the scalars converter. uploadReport sends a multipart file plus a
 * "report" part, and the other two methods send a single form field.
 */
package valnorel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ReportService {
    @Multipart
    @POST("report-forward/report_forward_native.php")
    Call<String> uploadReport(@Part MultipartBody.Part file, @Part("report") RequestBody reportType);

    @FormUrlEncoded
    @POST("report-forward/report_forward_json.php")
    Call<String> reportJson(@Field("report") String report);

    @FormUrlEncoded
    @POST("report-forward/report_forward_log.php")
    Call<String> reportLog(@Field("log") String log);
}
