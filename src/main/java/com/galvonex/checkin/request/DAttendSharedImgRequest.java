package com.galvonex.checkin.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

/**
 * Fetches the picture of a shared check-in (its photo address) as a bitmap.
 */
public class DAttendSharedImgRequest extends Request<Bitmap> {

    public DAttendSharedImgRequest(String url, Response.ResponseCallback<Bitmap> callback) {
        super(GET, url, callback);
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        if (!response.isSuccessful()) {
            return Response.error(new NetworkException(response.getStatusCode(), "HTTP " + response.getStatusCode()));
        }
        byte[] data = response.getData();
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return Response.error(new ParseException(new IllegalArgumentException("not a picture")));
        }
        return Response.success(bitmap);
    }

    @Override
    protected Bitmap parse(String data) throws ParseException {
        throw new ParseException(new UnsupportedOperationException("the picture is read as bytes"));
    }
}
