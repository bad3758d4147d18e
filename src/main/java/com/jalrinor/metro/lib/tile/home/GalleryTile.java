/*
 * Shows a randomly chosen picture from the device's media store inside a tile. createView sets a
 * placeholder image, then posts a runnable that picks a random image path, decodes it downsampled
 * to the screen size and shows it, recycling the previous bitmap first. On KitKat and later the
 * runnable posts itself again every fifteen seconds while the tile is attached to a window. On
 * older systems the picture is chosen once. The camera bucket constants are computed from the
 * external storage path when the class loads.
 */
package com.jalrinor.metro.lib.tile.home;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.win8.lib.R;

import java.util.Random;

public class GalleryTile extends TileEntityTile {


    /**
     * Delay between picture changes in milliseconds, here 15 seconds.
     */
    private static final int GALLERY_SWITCH_TIME = 15 * 1000;

    private static final String TAG = "GalleryTile";

    // DESC: Path for the Camera images bucket.
    public static final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    // DESC: Bucket ID for the Camera images.
    public static final String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);

    protected int counter = 0;
    private Handler handler;
    private Bitmap currentBitmap;
    private ImageView mImageView;

    /**
     * Bucket id: hash code of the lower-cased bucket path.
     */
    public static String getBucketId(String bucketName) {
        // Lower-casing first gives paths that differ only in case the same id.
        return String.valueOf(bucketName.toLowerCase().hashCode());
    }

    public GalleryTile(Context context, Tile tile) {
        super(context, tile);
    }

    @Override
    protected View createView() {

        final boolean hasKitKat = ApplicationUtils.hasKitKat();

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_tile_gallery, this);
        mImageView = (ImageView) view.findViewById(R.id.view_gallery_image);
        mImageView.setAdjustViewBounds(true);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The placeholder stays until the first posted run decodes a picture.
        mImageView.setImageResource(R.drawable.abacus);

        if (handler == null) {
            handler = new Handler();
        }

        // The work is posted rather than run inline, so the first picture is decoded after
        // createView has returned.
        handler.post(new Runnable() {

            @Override
            public void run() {

                // The previous bitmap is recycled before the next one is decoded, so the tile does
                // not hold two decoded pictures at once.
                if (currentBitmap != null) {
                    currentBitmap.recycle();
                }

                String randomPicturePath = getRandomPicturePath();
                currentBitmap = decodeDownsampled(randomPicturePath);
                mImageView.setImageBitmap(currentBitmap);


                // isAttachedToWindow exists from KitKat on, which is why the version check comes
                // first. Once the tile is detached, the loop stops posting itself.
                if (hasKitKat && isAttachedToWindow()) {
                    handler.postDelayed(this, GALLERY_SWITCH_TIME);
                }
            }
        });

        return view;
    }

    /**
     * Decodes the file at a power-of-two sample size that keeps its short side no shorter than the
     * screen's, which no tile exceeds.
     */
    private Bitmap decodeDownsampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int screenSide = Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        int sampleSize = 1;
        // The sample size doubles while the short side still covers the screen's short side at the
        // next size. For example, a 4000x3000 photo on a 1080x1920 screen: 3000/2 = 1500 ≥ 1080
        // gives 2, then 3000/4 = 750 < 1080 stops, so the decoded bitmap is 2000x1500.
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= screenSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public String getRandomPicturePath() {
        String picturePath = null;
        Cursor cursor = null;
        try {
            String columnName = MediaStore.Images.Media.DATA;
            String[] projection = {columnName};
            // The query needs an Activity context; the cursor is closed once the path is read.
            Activity activity = (Activity) getContext();
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            Random rand = new Random();
            // With no images, nextInt(0) throws, and the catch turns that into a null path. A null
            // cursor ends the same way.
            int nbPicts = cursor.getCount();
            int randomPosition = rand.nextInt(nbPicts);
            cursor.moveToPosition(randomPosition);

            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            picturePath = cursor.getString(columnIndexOrThrow);

            Logger.d(TAG, "Generating random picture path: {nbPicts:" + nbPicts + ";randomPosition:" + randomPosition + ";filePath:" + picturePath + "}");
        } catch (Throwable t) {
            Logger.e(TAG, t.getMessage(), t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return picturePath;
    }
}
