/*
 * Loads contact photos from content uris on one background HandlerThread and hands the results
 * back through a second Handler. The static initializer builds the single instance, whose
 * constructor starts the thread and publishes workerHandler. requestImage posts a request there,
 * and the worker decodes and shrinks the image. The worker then reposts the same request object to
 * the result handler, which calls the callback with the call id, drawable, bitmap and cookie.
 */
package valnorel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.we.kall.R;

import java.io.IOException;
import java.io.InputStream;

public class ContactImageLoader {
  /**
   * Created without a looper argument, so results are delivered on the looper of the thread that
   * first initializes this class.
   */
  private final Handler resultHandler = new ResultHandler();
  private static Handler workerHandler;

  public interface ImageCallback {
    void onImageLoaded(int callId,Drawable drawable, Bitmap bitmap,Object cookie);
  }

  static class ResultHandler extends Handler {
    private ResultHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
      ImageRequest request = (ImageRequest) msg.obj;
      // arg1 of 1 marks an image request, the only kind requestImage sends.
      if (msg.arg1 == 1 && request.callback != null) {
        request.callback.onImageLoaded(msg.what,request.drawable, request.bitmap, request.cookie);
      }
    }
  }

  // Creating the single instance starts the worker thread.
  static {
    new ContactImageLoader();
  }

  private ContactImageLoader() {
    HandlerThread thread = new HandlerThread("ContactsAsyncWorker");
    thread.start();
    workerHandler = new ImageDecodeHandler(thread.getLooper());
  }

  public static void requestImage(int callId, Context context, Uri uri,ImageCallback callback,Object cookie) {
    if (uri == null) {
      return;
    }
    ImageRequest request = new ImageRequest();
    request.cookie = cookie;
    request.context = context;
    request.uri = uri;
    request.callback = callback;
    // The call id travels as the message what and comes back unchanged to the callback.
    Message msg = workerHandler.obtainMessage(callId);
    msg.arg1 = 1;
    msg.obj = request;
    workerHandler.sendMessage(msg);
  }

  final static class ImageRequest {
    public Context context;
    public Uri uri;
    public ImageCallback callback;
    public Drawable drawable;
    public Bitmap bitmap;
    public Object cookie;

    private ImageRequest() {
    }
  }

  class ImageDecodeHandler extends Handler {
    public ImageDecodeHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      ImageRequest request = (ImageRequest) msg.obj;
      if (msg.arg1 == 1) {
        InputStream is = null;
        try {
          is = request.context.getContentResolver().openInputStream(request.uri);
        } catch (Exception e) {
          // An image that cannot be opened is reported as missing.
        }
        try {
          if (is != null) {
            request.drawable = Drawable.createFromStream(is, request.uri.toString());
           request.bitmap = scaleBitmap(request.context,request.drawable);
          } else {
            request.drawable = null;
            request.bitmap = null;
          }
        } finally {
         if(is !=null){
          try {
           is.close();
          } catch (IOException e) {
          }
         }
        }
      }
      // The result is posted even when arg1 is not 1, carrying the request as it arrived.
      Message m = resultHandler.obtainMessage(msg.what);
      m.arg1 = msg.arg1;
      m.obj = msg.obj;
      m.sendToTarget();
    }

    private Bitmap scaleBitmap(Context context, Drawable drawable) {
      // Only bitmap drawables are scaled; any other drawable is kept as the drawable but gets no
      // bitmap.
      if (!(drawable instanceof BitmapDrawable)) {
        return null;
      }
      int notificationSize = context.getResources().getDimensionPixelSize(R.dimen.notification_icon_size);
      Bitmap src = ((BitmapDrawable) drawable).getBitmap();
      int width = src.getWidth();
      int height = src.getHeight();
      int maxSize = width > height ? width : height;
      // Shrinks so the longer side equals the notification icon size, keeping the aspect ratio;
      // e.g. size 64 and 256x128 gives scale 4 and 64x32, while 1000x1 gives 64x0 and returns
      // null. Images no larger than the size are returned as is.
      if (maxSize > notificationSize) {
        float scale = ((float) maxSize) / notificationSize;
        width = (int) (((float) width) / scale);
        height = (int) (((float) height) / scale);
        if (width <= 0 || height <= 0) {
          return null;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
      }
      return src;
    }
  }
}
