package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.daltedex.base.tplog.TLog;

import java.util.Locale;

import io.reactivex.Observable;

/**
 * Screenshots the user takes while subscribed, seen as new images in the media store.
 */
public class RxScreenshotDetector {
    private static final String TAG = "RxScreenshotDetector";

    /**
     * The path of each screenshot (a newest image whose path names a screenshot), or "" when the
     * newest image cannot be read. One screenshot may come more than once.
     */
    public static Observable<String> start(Activity activity) {
        final ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        return Observable.create(emitter -> {
            ContentObserver observer = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    String path;
                    try {
                        path = newestImagePath(resolver);
                    } catch (RuntimeException e) {
                        TLog.e(TAG, "newest image unreadable: %s", e.getMessage());
                        path = "";
                    }
                    if (path != null && (path.isEmpty() || path.toLowerCase(Locale.ROOT).contains("screenshot"))) {
                        emitter.onNext(path);
                    }
                }
            };
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            emitter.setCancellable(() -> resolver.unregisterContentObserver(observer));
        });
    }

    private static String newestImagePath(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
