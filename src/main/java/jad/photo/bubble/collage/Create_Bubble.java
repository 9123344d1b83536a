/*
 * Lets the user frame a cut-out photo in a decorative bubble and save the result as an image file.
 * onCreate shows the photo held in CommanUtil.img_cut. Each bubble button's click sets the static
 * selected_bubble frame drawable, and its view tag picks the selected_shape mask. ProcessedData
 * clips the photo to that mask, and the FrameLayout shows the clipped photo under the bubble
 * image. Save_Bubble snapshots the whole frame, saveI writes it to disk, and the activity then
 * either opens FolderActivity or returns RESULT_OK to a caller that set the FromCollage extra. The
 * other methods are standalone Porter-Duff bitmap composers.
 */
package jad.photo.bubble.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The lint suppression lets newer-API calls compile without warnings; saveI checks the SDK level
 * itself before choosing how to announce the saved file to the gallery.
 */
@SuppressLint("NewApi")
public class Create_Bubble extends Activity {
    /**
     * destination is the folder the last save went to and localFile2 the file it wrote;
     * sendUpdateBroadCast reads localFile2, so saveI must assign it first.
     */
    File destination,destination2,localFile2;
    Bitmap bitmapmain, bitresize, bitmapbubble,bitmapshape;
    /**
     * Static, so the last chosen bubble drawable and mask drawable stay set across instances; a
     * click that matches no case reuses whatever is already stored here.
     */
    public static int selected_bubble,selected_shape;
    ImageView view, bubbleview;
    FrameLayout frame;
    private int screenWidth, screenHeight;
    Intent intent;
    /**
     * Stays false unless the launching intent carries the FromCollage extra; it decides whether
     * saving opens FolderActivity or returns a result to the caller.
     */
    Boolean flag = false;
    /**
     * finalbit holds the last clipped photo and finalbitshape the last saved frame snapshot; being
     * static, other classes can reach them after this activity finishes.
     */
    static Bitmap finalbit, finalbitshape;
    HorizontalScrollView scroll;
    /**
     * Shape key copied from the clicked button's view tag; bubble_click maps it to a mask
     * drawable.
     */
    String tag;
    /**
     * Mount state is read once at creation; a later change in storage state is not seen by saveI.
     */
    boolean isPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_bubble_page);
        view = (ImageView) findViewById(R.id.bubble_view);

        // The photo arrives through the static CommanUtil.img_cut rather than the intent, so the
        // previous screen must set it before starting this activity; ProcessedData later reads its
        // width and height.
        bitmapmain = CommanUtil.img_cut;
        view.setImageBitmap(bitmapmain);
        frame = (FrameLayout) findViewById(R.id.frameLayout1);
        bubbleview = (ImageView) findViewById(R.id.canvas_view);
        // Decides at start whether saves go to public external storage or to an app-private
        // directory.
        isPresent = android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        intent = getIntent();
        // Absent extra leaves flag false; present, its boolean value decides the exit path after a
        // save.
        if (intent.hasExtra("FromCollage"))
            flag = intent.getExtras().getBoolean("FromCollage");

    }

    /**
     * Writes the bitmap to a new timestamped file and asks the media scanner to index it; a failure
     * is printed, shown in a toast and thrown on, so the caller does not report a save.
     */
    void saveI(Bitmap bit) {


        // With external storage mounted, pictures go to a folder named by R.string.folder_name
        // under the public DCIM directory, which is created on first use.
        if (isPresent) {
            destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    + "/" +getString(R.string.folder_name));
            if (!destination.exists()) {
                destination.mkdirs();
            }

        } else {
            // Fallback when external storage is not mounted: getDir returns an app-private
            // directory of the same name, creating it if needed.
            destination = getDir(getString(R.string.folder_name), MODE_PRIVATE);
        }

        // The name is unique only as long as two saves do not fall in the same millisecond; for
        // example, a save at 1700000000000 ms becomes Picture_1700000000000.jpg.
        String fname = "Picture_" + System.currentTimeMillis() + ".jpg";
        String filePath=destination.getPath() + File.separator + fname;
        localFile2 = new File(filePath);
        try {
            FileOutputStream out = new FileOutputStream(localFile2);
            // The stream is written as PNG, a lossless format, so the quality argument 10 has no
            // effect on the output.
            bit.compress(Bitmap.CompressFormat.PNG, 10, out);
            out.flush();
            out.close();
            // From KitKat on, the file is indexed through MediaScannerConnection; older releases
            // get a broadcast carrying the file's Uri.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                sendUpdateBroadCast();
            else
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(localFile2)));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Bubble not saved", Toast.LENGTH_LONG).show();
            // Rethrowing after the toast stops Save_Bubble's listener before it navigates away, so
            // the user stays on the screen after a failed save.
            throw new RuntimeException(e);
        }

    }

    /**
     * Asks the media scanner to index the file saveI just wrote so it shows in the gallery; the
     * null MIME array lets the scanner infer the type from the file.
     */
    private void sendUpdateBroadCast() {

        try {
            MediaScannerConnection.scanFile(Create_Bubble.this, new String[] {localFile2.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener(){
                @Override
                public void onScanCompleted(String path, Uri uri){
                    // The scanner answers on a thread without a looper, so the toast goes to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "File Scanned",Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

        }catch (Exception e){
            e.toString();
        }

    }

    public void Save_Bubble(View v) {
        // The dialog cannot be dismissed by touching outside it or pressing back, so the user must
        // pick OK or Cancel.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Save Bubble");
        alertDialogBuilder
                .setMessage("Do you want to save this bubble?")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    // The drawing cache renders the FrameLayout with both of its
                                    // image views, the clipped photo and the bubble overlay, into
                                    // one bitmap, so the saved file matches what is on screen.
                                    frame.buildDrawingCache();
                                    finalbitshape = frame.getDrawingCache();
                                    saveI(finalbitshape);
                                    // Opened standalone, the activity closes and shows the
                                    // saved-picture folder; launched from the collage screen, it
                                    // hands back its own launch intent with MESSAGE set to OK as
                                    // the result, so the caller knows a bubble was saved.
                                    if (!flag) {
                                        finish();
                                        Intent i = new Intent(getApplicationContext(), FolderActivity.class);
                                        startActivity(i);
                                    } else {
                                        intent.putExtra("MESSAGE", "OK");
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                } catch (Exception e) {
                                    // A RuntimeException from saveI lands here, which skips both
                                    // navigation branches and leaves the dialog flow ended with
                                    // the activity still open.
                                    e.toString();

                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });


        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Each button id maps to one bubble frame drawable, and the button's tag picks the mask shape.
     * The photo is then clipped to that mask and shown with the bubble drawn over it. Failures are
     * caught and shown as an error toast.
     */
    public void bubble_click(View v) {

        try {

            Bitmap bit1, bit2 = null;
            // An id not listed keeps the previous selected_bubble and tag; on a first click with
            // no match, tag is still null and the equals call below throws into the catch.
            switch (v.getId()) {

                case R.id.b1:
                    selected_bubble = R.drawable.bubble_1;
                    tag = v.getTag().toString();
                    break;
                case R.id.b2:
                    selected_bubble = R.drawable.bubble_2;
                    tag = v.getTag().toString();
                    break;
                case R.id.b3:
                    selected_bubble = R.drawable.bubble_3;
                    tag = v.getTag().toString();
                    break;
                case R.id.b4:
                    selected_bubble = R.drawable.bubble_4;
                    tag = v.getTag().toString();
                    break;
                case R.id.b5:
                    selected_bubble = R.drawable.bubble_5;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble1:
                    selected_bubble = R.drawable.low1;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble2:
                    selected_bubble = R.drawable.low2;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble3:
                    selected_bubble = R.drawable.low3;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble4:
                    selected_bubble = R.drawable.low4;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble5:
                    selected_bubble = R.drawable.low5;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble6:
                    selected_bubble = R.drawable.low10;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble7:
                    selected_bubble = R.drawable.low11;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble8:
                    selected_bubble = R.drawable.low12;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble9:
                    selected_bubble = R.drawable.low13;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble10:
                    selected_bubble = R.drawable.low15;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble12:
                    selected_bubble = R.drawable.low17;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble13:
                    selected_bubble = R.drawable.low18;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble14:
                    selected_bubble = R.drawable.low21;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble15:
                    selected_bubble = R.drawable.low22;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble16:
                    selected_bubble = R.drawable.low23;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble17:
                    selected_bubble = R.drawable.low24;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble18:
                    selected_bubble = R.drawable.low44;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble21:
                    selected_bubble = R.drawable.low48;
                    tag = v.getTag().toString();
                    break;
                case R.id.bubble24:
                    selected_bubble = R.drawable.low51;
                    tag = v.getTag().toString();
                    break;


            }

            bit1 = BitmapFactory.decodeResource(getResources(),
                    selected_bubble);
            // Tag to mask: circle, heart, oval, hb, hl and hr use w1, w2, w3, w4, w10 and w9;
            // circle1, heart1, star1 and flower1 use the same-named drawables. An unknown tag
            // leaves selected_shape at its previous value and bit2 null.
            if (tag.equals("circle")) {
                selected_shape = R.drawable.w1;
                bit2 = BitmapFactory.decodeResource(getResources(),
                        selected_shape);
            } else if (tag.equals("heart")) {
                selected_shape = R.drawable.w2;
                bit2 = BitmapFactory.decodeResource(getResources(),
                        selected_shape);
            } else if (tag.equals("oval")) {
                selected_shape = R.drawable.w3;
                bit2 = BitmapFactory.decodeResource(getResources(),
                        selected_shape);
            } else {
                if (tag.equals("hb")) {
                    selected_shape = R.drawable.w4;
                    bit2 = BitmapFactory.decodeResource(getResources(),
                            selected_shape);
                } else {
                    if (tag.equals("hl")) {
                        selected_shape = R.drawable.w10;
                        bit2 = BitmapFactory.decodeResource(getResources(),
                                selected_shape);

                    } else {
                        if (tag.equals("hr")) {
                            selected_shape = R.drawable.w9;
                            bit2 = BitmapFactory.decodeResource(getResources(),
                                    selected_shape);
                        } else if (tag.equals("circle1")) {
                            selected_shape = R.drawable.circle;
                            bit2 = BitmapFactory.decodeResource(getResources(),
                                    selected_shape);
                        } else if (tag.equals("heart1")) {
                            selected_shape = R.drawable.heart;
                            bit2 = BitmapFactory.decodeResource(getResources(),
                                    selected_shape);
                        } else if (tag.equals("star1")) {
                            selected_shape = R.drawable.star;
                            bit2 = BitmapFactory.decodeResource(getResources(),
                                    selected_shape);
                        } else{
                            if (tag.equals("flower1")) {
                                selected_shape = R.drawable.flower;
                                bit2 = BitmapFactory.decodeResource(getResources(),
                                        selected_shape);
                            }
                        }

                    }
                }


            }

            bitmapbubble = bit1;
            bitmapshape = bit2;
            // Clipping goes through the resource-id overload, which decodes selected_shape again
            // rather than using the decoded bit2.
            finalbit = ProcessedData(bitmapmain, selected_shape);
            view.setImageBitmap(finalbit);
            // The bubble image sits in its own view on top of the clipped photo inside the frame,
            // and the two are only merged when the frame is snapshotted at save time.
            bubbleview.setImageBitmap(bitmapbubble);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error=" + e.toString(),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The output takes the mask's size. The photo is drawn at the origin, and the mask, drawn with
     * DST_IN, keeps photo pixels only where the mask is opaque. Photo parts beyond the mask's
     * width or height are cut off. The scaling call keeps the photo's own dimensions.
     */
    public static Bitmap compositeDrawableWithMask(Bitmap photo, Bitmap mask) {
        Bitmap scaledDrawable = Bitmap.createScaledBitmap(photo, 
                                                              photo.getWidth(), photo.getHeight(), true);

        Bitmap mutableDrawable = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableDrawable);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(scaledDrawable, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);    
        paint.setXfermode(null);

        return mutableDrawable;

    }

    /**
     * Scales the front image to the back image's size, then draws the back image with DST_ATOP
     * into a new ARGB canvas, so the back shows only where the front is opaque and the front stays
     * on top there. Any exception is swallowed.
     */
    public void Temp(Bitmap org, Bitmap diff)
    {
        try {

            //Front Image
            Bitmap bmp1 = org;

            // Back Image
            Bitmap bmp2 = diff;

            bmp1 = Bitmap.createScaledBitmap(bmp1, 
                                                              bmp2.getWidth(), bmp2.getHeight(), true);

            Bitmap canvasBitmap = Bitmap.createBitmap(bmp2.getWidth(),
                                                          bmp2.getHeight(),
                                                          Bitmap.Config.ARGB_8888);

            Canvas mCanvas = new Canvas(canvasBitmap);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));


            //Draw front image
            mCanvas.drawBitmap(bmp1, 0, 0, null);
            //Draw back image
            mCanvas.drawBitmap(bmp2, 0, 0, paint);   
            paint.setXfermode(null);
        } catch (Exception e) {
        }  
    }

    /**
     * The result has the photo's size. The mask is scaled to a square whose side is the photo's
     * shorter edge and centred; SRC_IN then keeps photo pixels only where the mask is opaque. For
     * example, a 600x800 photo gives a 600x600 mask at offset (0, 100), leaving the top and bottom
     * 100 rows transparent.
     */
    public final Bitmap ProcessedData(Bitmap bm, Bitmap shape) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        Bitmap output = null;
        // The shorter side sets the mask square so it always fits inside the photo; the else
        // branch handles landscape photos using the height.
        if (width <= height) {


            Bitmap img = Bitmap.createScaledBitmap(shape, width, width,
                                                       true);

            output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                                              Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setDither(true);


            // Halves use integer division before the float cast, so odd sizes round down; for
            // example, a width of 601 with a mask of 600 gives 300 - 300 = 0 as the offset.
            canvas.drawBitmap(img, (float) (bm.getWidth() / 2)
                                      - (float) (img.getWidth() / 2),
                                  (float) (bm.getHeight() / 2)
                                      - (float) (img.getHeight() / 2), null);

            // Drawing the photo second with SRC_IN is what clips it; drawing the mask second would
            // instead show the mask over the photo.
            canvas.drawBitmap(bm, 0, 0, paint);
        } else {//height<width


            Bitmap img = Bitmap.createScaledBitmap(shape,
                height, height, true);

            output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                                              Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setDither(true);


            canvas.drawBitmap(img, (float) (bm.getWidth() / 2)
                                      - (float) (img.getWidth() / 2),
                                  (float) (bm.getHeight() / 2)
                                      - (float) (img.getHeight() / 2), null);

            canvas.drawBitmap(bm, 0, 0, paint);
        }
        return output;

    }

    /**
     * Performs the same centred square clip as the Bitmap overload, but first decodes the mask
     * from the drawable resource id res; bubble_click calls this form.
     */
    public final Bitmap ProcessedData(Bitmap bm, int res) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        Bitmap output = null;
        if (width <= height) {


            Bitmap img = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                    getResources(), res), width, width,
                                                       true);

            output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                                              Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setDither(true);


            canvas.drawBitmap(img, (float) (bm.getWidth() / 2)
                                      - (float) (img.getWidth() / 2),
                                  (float) (bm.getHeight() / 2)
                                      - (float) (img.getHeight() / 2), null);

            canvas.drawBitmap(bm, 0, 0, paint);
        } else {//height<width


            Bitmap img = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), res),
                height, height, true);

            output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                                              Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setDither(true);


            canvas.drawBitmap(img, (float) (bm.getWidth() / 2)
                                      - (float) (img.getWidth() / 2),
                                  (float) (bm.getHeight() / 2)
                                      - (float) (img.getHeight() / 2), null);

            canvas.drawBitmap(bm, 0, 0, paint);
        }
        return output;

    }

    /**
     * Builds a screenWidth-square canvas, draws the photo, then masks it with DST_IN so only
     * pixels under the mask's opaque areas remain. The result is copied onto a new square bitmap
     * of the same size.
     */
    private Bitmap maskPhotoImage(Bitmap bitmap, Bitmap mask){
        int width = screenWidth;
        int height = screenWidth;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // create a paint for the mask - without this, we will not be able to use the dstIn xfer mode
        Xfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xferMode);

        // draw the full image first, IF YOU DO NOT DO THIS, YOU WILL NOT GET THE MASK EFFECT
        // the destination bitmap size is based purely on your width:height dimensions (which has nothing to do with the underlying mask)
        canvas.drawBitmap(bitmap, 0, 0, null);

        // then draw the mask
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        // The bubble is decoded and resized only to take its Config for the returned bitmap; its
        // pixels are not drawn.
        Bitmap original = BitmapFactory.decodeResource(this.getResources(),selected_bubble);
        Bitmap resized = Bitmap.createScaledBitmap(original, screenWidth, screenWidth, false);
        Bitmap finalbit = Bitmap.createBitmap(screenWidth, screenWidth, resized.getConfig());
        Canvas c = new Canvas(finalbit);
        c.drawBitmap(output, 0, 0, null);
        return finalbit;
    }

    /**
     * Draws the selected bubble, scaled by ScalingUtilities with FIT logic to bitImage2's size,
     * onto a screenWidth x screenHeight canvas. bitMap is then drawn on top with SRC_IN, so it
     * appears only where the bubble's pixels are opaque.
     */
    public Bitmap saveImage(Bitmap bitMap, Bitmap bitImage2)
    {
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(
                                   android.graphics.PorterDuff.Mode.SRC_IN));


        Bitmap imageResult = Bitmap.createBitmap(screenWidth, screenHeight,
                                                     Bitmap.Config.ARGB_8888);

        Bitmap bit2 = ScalingUtilities.createScaledBitmap(BitmapFactory.decodeResource(getResources(), selected_bubble),
                                                              bitImage2.getWidth(),  bitImage2.getHeight(), ScalingUtilities.ScalingLogic.FIT);

        Canvas canvas = new Canvas(imageResult);    
        // CLEAR resets every pixel to fully transparent, so the later SRC_IN draw has only the
        // bubble's alpha to match against.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.save();

        canvas.drawBitmap(bit2, 0, 0, null);

        canvas.restore();

        canvas.drawBitmap(bitMap, 0, 0, paint);

        return imageResult;
    }


    /**
     * Canvas width is the wider input and height the sum of both; the second is drawn below the
     * first.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null; 

        int width, height = 0; 

        // The width is the larger of the two widths and the height is always the sum. For example,
        // c at 100x50 and s at 80x30 give a 100x80 canvas with s drawn at y = 50.
        if(c.getWidth() > s.getWidth()) { 
            width = c.getWidth(); 
            height = c.getHeight() + s.getHeight(); 
        } else { 
            width = s.getWidth(); 
            height = c.getHeight() + s.getHeight(); 
        } 

        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 

        Canvas comboImage = new Canvas(cs); 

        comboImage.drawBitmap(c, 0f, 0f, null); 
        comboImage.drawBitmap(s, 0f, c.getHeight(), null); 


        return cs;
    } 


    /**
     * The output copies bmp1's size and config, draws bmp1, then draws bmp2 at the origin through
     * an identity Matrix; any part of bmp2 beyond bmp1's bounds is clipped.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }


}
