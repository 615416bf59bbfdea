/*
 * Decodes an image by reading its whole stream into a byte array, reading bounds and EXIF
 * orientation from those bytes, then decoding them with WebPFactory when they look like WebP or
 * with BitmapFactory otherwise. decode drives the order: streamToBytes,
 * defineImageSizeAndRotation, the base class's prepareDecodingOptions, decodeBytes, then exact
 * scaling and orientation. When decoding yields null, the same decoding info is handed to the base
 * decoder instead. decodeWebP is a variant of decodeBytes that returns null for non-WebP bytes.
 */
package com.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.jaldara.image.webP.WebPFactory;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebPImageDecoder extends BaseImageDecoder {

    protected static final String ERROR_CANT_DECODE_BYTES = "Bytes can't be decoded [%s]";

    protected static final String IS_WEBP = "Image is webp ?  [%s]";

    /* (non-Javadoc)
     * @see com.nostra13.universalimageloader.core.decode.BaseImageDecoder#decode(com.nostra13.universalimageloader.core.decode.ImageDecodingInfo)
     */
    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        Bitmap decodedBitmap;
        ImageFileInfo imageInfo;

        // The stream is read to the end once, and the bytes are reused for both the bounds pass
        // and the real decode, since a stream cannot be read twice.
        InputStream imageStream = getImageStream(decodingInfo);

        // 将输入流转换成Byte数组
        byte[] data = streamToBytes(imageStream);

        // 计算图片大小和旋转角度
        imageInfo = defineImageSizeAndRotation(data, decodingInfo.getImageUri());

        // 计算缩放比例和旋转角度以及options
        BitmapFactory.Options decodingOptions = prepareDecodingOptions(imageInfo.imageSize, decodingInfo);

        // 解析byte数组
        decodedBitmap = decodeBytes(data, decodingOptions);

        // 解析图片失败时
        if (decodedBitmap == null) {
            if (loggingEnabled) L.e(ERROR_CANT_DECODE_BYTES, decodingInfo.getImageKey());
            // The fallback gets only decodingInfo, so the bytes already read here are not reused
            // by it.
            decodedBitmap = super.decode(decodingInfo);
        } else {
            // 考虑缩放和旋转图片
            decodedBitmap = considerExactScaleAndOrientaiton(decodedBitmap, decodingInfo, imageInfo.exif.rotation, imageInfo.exif.flipHorizontal);
        }

        return decodedBitmap;
    }

    /**
     * 获取Image size and EXIF information
     *
     * @param imageUri string形式的uri
     */
    protected ImageFileInfo defineImageSizeAndRotation(byte[] data, String imageUri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, no bitmap is built; only outWidth, outHeight and
        // outMimeType are filled in.
        options.inJustDecodeBounds = true;
        // 解析大小和旋转角度
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        ExifInfo exif;
        // EXIF orientation is only looked up on ECLAIR or later; older platforms get a fresh
        // ExifInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            exif = defineExifOrientation(imageUri, options.outMimeType);
        } else {
            exif = new ExifInfo();
        }
        // The exif object is returned alongside the size so decode can apply its rotation and flip
        // after decoding.
        return new ImageFileInfo(new ImageSize(options.outWidth, options.outHeight, exif.rotation), exif);
    }

    /**
     * 解析byte数组Decodes bytes of image and returns resulted {@link android.graphics.Bitmap}.<br />
     * Returns <b>null</b> - if bytes can't be decoded into {@link android.graphics.Bitmap}.<br />
     * WebP bytes are decoded by {@link WebPFactory}, other bytes by {@link BitmapFactory}.
     *
     * @return Decoded bitmap or null
     */
    protected Bitmap decodeBytes(byte[] data, BitmapFactory.Options decodingOptions) {
        Bitmap bitmap;
        // The choice rests on the bytes' content, not on the URI or the reported mime type.
        if (WebPFactory.isWebP(data)) {
            if (loggingEnabled) L.e(IS_WEBP, String.valueOf(true));
            // Both branches receive the same options from prepareDecodingOptions, so sampling
            // applies either way.
            bitmap = WebPFactory.decodeImageBytes(data, decodingOptions);
        } else {
            if (loggingEnabled) L.e(IS_WEBP, String.valueOf(false));
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodingOptions);
        }
        return bitmap;
    }

    /**
     * 解析byte数组，转化成Bitmap
     *
     * @return Decoded bitmap or null
     */
    protected Bitmap decodeWebP(byte[] data, BitmapFactory.Options decodingOptions) {
        if (WebPFactory.isWebP(data)) {
            if (loggingEnabled) L.e(IS_WEBP, String.valueOf(true));
            // Unlike decodeBytes, bytes that are not WebP yield null here rather than a
            // BitmapFactory decode.
            return  WebPFactory.decodeImageBytes(data, decodingOptions);
        } else {
            if (loggingEnabled) L.e(IS_WEBP, String.valueOf(false));
        }
        return null;
    }


    /**
     * 将输入流转换成Byte数组
     * @param is 输入流
     */
    private byte[] streamToBytes(InputStream is) throws IOException {
        // The whole encoded image is held in memory before any decoding starts.
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            IoUtils.copyStream(is, os);
        } catch (Exception e) {
            // A read error partway leaves only part of the image: the decode fails with it.
            e.printStackTrace();
            // The error still reaches the caller after logging, and the finally block closes the
            // input stream whether copying succeeds or fails.
            throw e;
        } finally {
            IoUtils.closeSilently(is);
        }

        return os.toByteArray();
    }
}
