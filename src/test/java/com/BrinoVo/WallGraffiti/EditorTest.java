/*
 * Runs the whole app under Robolectric. Each test starts MainActivity from its launcher intent,
 * answers the photo request with an 80×40 PNG of one colour, then drives EffectFragment with
 * clicks and touch events. Background tasks go to a PausedExecutorService set as AsyncTask's
 * executor, so finishWork decides when blends run. Expected pixels are computed on their own,
 * mostly as the per-channel average of the photo colour and a resource pixel.
 */
package com.BrinoVo.WallGraffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;

import ly.img.android.sdk.configuration.PhotoEditorSdkConfig;
import ly.img.android.sdk.filter.LutColorFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the editor does, run the way a user runs it: start the app, pick a photo, tap. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * One colour fills the whole test photo, so an expected pixel needs only this value and the
     * other layer's pixel.
     */
    static final int PHOTO = Color.rgb(100, 150, 200);
    /**
     * Installed before the app starts, so queued tasks run only when runAll is called.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private MainActivity activity;
    private EffectFragment fragment;

    @Before
    public void openPhoto() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(PHOTO);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = start(photo);
        fragment = (EffectFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Starts the app from its launcher intent and answers its photo pick with photo. */
    static MainActivity start(File photo) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // setup() runs onCreate, which sends the photo request; the test checks it is
        // ACTION_GET_CONTENT and clears it, so later checks see only new activities.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).clearNextStartedActivities();
        // RESULT_OK with the file URI makes onActivityResult copy the photo and show
        // EffectFragment; idling the main looper commits that transaction.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets the filter thread and the blend task run to their end. */
    private void finishWork() throws InterruptedException {
        // Loops while the fragment reports work in progress, for at most 500 rounds of 10 ms,
        // about five seconds. Each round sleeps for the filter thread, runs posted main-thread
        // work, runs queued tasks, then idles again to deliver their results.
        for (int i = 0; i < 500 && fragment.inProgress; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void tab(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapItem(int listId, int position) {
        RecyclerView list = view(listId);
        // The item must be bound, since findViewHolderForAdapterPosition returns null for
        // positions not laid out.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shownPixel() {
        // (40, 20) is the centre of the 80×40 test photo.
        return ((BitmapDrawable) fragment.mainimage.getDrawable()).getBitmap().getPixel(40, 20);
    }

    private int resourcePixel(int resId, int x, int y) {
        return BitmapFactory.decodeResource(activity.getResources(), resId).getPixel(x, y);
    }

    /** changeToOld's mode 1: the plain average per channel. */
    static int average(int a, int b) {
        // Integer division drops the remainder in each channel: red 100 and 255 average to 177.
        return Color.rgb((Color.red(a) + Color.red(b)) / 2, (Color.green(a) + Color.green(b)) / 2,
                (Color.blue(a) + Color.blue(b)) / 2);
    }

    @Test
    public void openingAPhotoBlendsTheFirst3DPicture() throws Exception {
        // Checked before finishWork, while the first blend is still queued.
        assertEquals(View.VISIBLE, view(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.frame3d).getVisibility());
        finishWork();
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        assertEquals(average(PHOTO, resourcePixel(R.mipmap.thw0, 0, 0)), shownPixel());
        // The main layout, the frame view and the sticker layer must all match the photo view's
        // width and height.
        for (int id : new int[]{R.id.mainlayout, R.id.framemainimage, R.id.stickertext}) {
            assertEquals(fragment.mainimage.getLayoutParams().width, view(id).getLayoutParams().width);
            assertEquals(fragment.mainimage.getLayoutParams().height, view(id).getLayoutParams().height);
        }
    }

    @Test
    public void a3DTapBlendsThatPictureAndMovesTheHighlight() throws Exception {
        finishWork();
        // The test expects list position n to blend thwn, here thw3.
        tapItem(R.id.frame3d, 3);
        finishWork();
        assertEquals(average(PHOTO, resourcePixel(R.mipmap.thw3, 0, 0)), shownPixel());
        RecyclerView list = view(R.id.frame3d);
        // The highlight moves from item 0 to the tapped item 3.
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) list.findViewHolderForAdapterPosition(3).itemView.getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary),
                ((ColorDrawable) list.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());
    }

    @Test
    public void aFilterRendersTheOriginalAndPutsTheCurrent3DBlendBack() throws Exception {
        finishWork();
        tapItem(R.id.frame3d, 2);
        finishWork();
        tab(R.id.frame);
        tapItem(R.id.framesimer, 4);
        tab(R.id.filter);
        assertEquals(View.VISIBLE, view(R.id.rvFilter).getVisibility());
        RecyclerView filters = view(R.id.rvFilter);
        TextView warm = (TextView) filters.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Warm", warm.getText().toString());
        warm.performClick();
        finishWork();
        Bitmap photo = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // The expected colour comes from the SDK's Warm filter, entry 1 of the filter config, run
        // on a 1×1 bitmap of the photo colour; the shown pixel must be that colour averaged with
        // thw2's.
        int filtered = ((LutColorFilter) PhotoEditorSdkConfig.getFilterConfig().get(1)).renderImage(photo).getPixel(0, 0);
        int style = resourcePixel(R.mipmap.thw2, 0, 0);
        assertEquals(average(filtered, style), shownPixel());
        // Filter item 0 is expected to remove the filter, bringing back the plain photo blended
        // with thw2.
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        finishWork();
        assertEquals(average(PHOTO, style), shownPixel());
    }

    @Test
    public void aFrameTapShowsThatFrameOverThePhoto() throws Exception {
        finishWork();
        tab(R.id.frame);
        assertEquals(View.VISIBLE, view(R.id.framesimer).getVisibility());
        tapItem(R.id.framesimer, 4);
        // The frame bitmap must match framebig5 near its corner and be fully transparent at its
        // centre, so the photo shows through.
        Bitmap frame = ((BitmapDrawable) fragment.framemainimage.getDrawable()).getBitmap();
        assertEquals(resourcePixel(R.mipmap.framebig5, 12, 12), frame.getPixel(5, 5));
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
    }

    @Test
    public void aPickedStickerIsAddedInEditAndCanBeDeleted() throws Exception {
        StickerView first = pickSticker(2);
        // Position 2 is expected to give bigsticker3, with its pixel (64, 64) drawn at (160, 80)
        // of the view.
        assertEquals(resourcePixel(R.mipmap.bigsticker3, 64, 64), drawn(first).getPixel(160, 80));
        StickerView second = pickSticker(5);
        assertEquals(2, fragment.stickertext.getChildCount());
        assertTrue(second.inEdit);
        assertFalse(first.inEdit);
        // A press at (120, 40) is expected to hit the delete control at the second sticker's
        // top-left corner, which leaves only the first sticker.
        touch(MotionEvent.ACTION_DOWN, 120, 40);
        touch(MotionEvent.ACTION_UP, 120, 40);
        assertEquals(1, fragment.stickertext.getChildCount());
        assertEquals(first, fragment.stickertext.getChildAt(0));
        tab(R.id.sticker);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled picker, returning no data, must add nothing.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, fragment.stickertext.getChildCount());
    }

    @Test
    public void stickersAreDraggedMadeCurrentByATapAndLeftByATapBeside() throws Exception {
        StickerView first = pickSticker(0);
        StickerView second = pickSticker(1);
        // The drag starts on the current second sticker and moves it 100 pixels right, so its
        // pixel is then at (260, 80) and (160, 80) is left transparent.
        drag(160, 80, 260, 80);
        assertEquals(resourcePixel(R.mipmap.bigsticker2, 64, 64), drawn(second).getPixel(260, 80));
        assertEquals(0, drawn(second).getPixel(160, 80));
        // A tap where the first sticker still lies makes it current and takes edit from the
        // second; a tap on the empty spot (10, 10) then leaves edit altogether.
        touch(MotionEvent.ACTION_DOWN, 160, 80);
        touch(MotionEvent.ACTION_UP, 160, 80);
        assertTrue(first.inEdit);
        assertFalse(second.inEdit);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertFalse(first.inEdit);
    }

    @Test
    public void theTextTabAddsABubbleWhoseTextTheDialogSets() throws Exception {
        tab(R.id.text);
        BubbleTextView bubble = (BubbleTextView) fragment.stickertext.getChildAt(0);
        assertTrue(bubble.inEdit);
        // A tap on a bubble already in edit reaches tapped(), which is expected to open the input
        // dialog for it.
        touch(MotionEvent.ACTION_DOWN, 160, 80);
        touch(MotionEvent.ACTION_UP, 160, 80);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Hello");
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals("Hello", bubble.getText());
        assertFalse(dialog.isShowing());
        tab(R.id.text);
        assertEquals(2, fragment.stickertext.getChildCount());
        assertTrue(((BubbleTextView) fragment.stickertext.getChildAt(1)).inEdit);
        assertFalse(bubble.inEdit);
    }

    @Test
    public void saveWritesThePictureAndShowsIt() throws Exception {
        finishWork();
        // Saving is expected to start a MainActivity whose FRAGMENT and DATA extras name
        // ImageFramgent and carry the file path under "filenew".
        view(R.id.done).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageFramgent.class.getName(), shown.getStringExtra(MainActivity.FRAGMENT));
        String path = shown.getBundleExtra(MainActivity.DATA).getString("filenew");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(fragment.mainlayout.getWidth(), saved.getWidth());
        // Building a MainActivity from that intent shows ImageFramgent, whose image must be as
        // tall as the saved file.
        MainActivity viewer = Robolectric.buildActivity(MainActivity.class, shown).setup().get();
        ImageView picture = (ImageView) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals(saved.getHeight(), picture.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void aFailedSaveSaysSo() throws Exception {
        finishWork();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file named Images in the public Pictures directory is expected to make saving
        // fail; the editor must show the error in a Snackbar and start nothing.
        new File(pictures, "Images").createNewFile();
        view(R.id.done).performClick();
        assertEquals(activity.getString(R.string.image_could_not_be_saved), snackbarText());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void whileABlendRunsTapsAndSaveAreRefused() throws Exception {
        finishWork();
        // The second tap comes while the first blend is still queued, so it is refused with an "In
        // Progress" Snackbar, and saving is refused too; afterwards the picture shows thw1, not
        // thw2.
        tapItem(R.id.frame3d, 1);
        tapItem(R.id.frame3d, 2);
        assertEquals("In Progress", snackbarText());
        view(R.id.done).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        finishWork();
        assertEquals(average(PHOTO, resourcePixel(R.mipmap.thw1, 0, 0)), shownPixel());
    }

    @Test
    public void backLeavesTheEditor() {
        // After back finishes the activity, onDestroy runs and the queued work is then run, so
        // teardown with a pending task must not throw.
        view(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StickerView pickSticker(int position) {
        tab(R.id.sticker);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StickerLayout.class.getName(), request.intent.getComponent().getClassName());
        StickerLayout picker = Robolectric.buildActivity(StickerLayout.class, request.intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(grid).performItemClick(position);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Only RESULT_OK is passed back, with no data; the choice travels through the static
        // EffectFragment.stickerPosition that the picker set.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        StickerView sticker = (StickerView) fragment.stickertext.getChildAt(fragment.stickertext.getChildCount() - 1);
        assertTrue(sticker.inEdit);
        return sticker;
    }

    /** A touch on the photo area, at x, y of the photo. */
    private void touch(int action, float x, float y) {
        // Times and meta state are 0; dispatching on mainlayout lets it route the touch to the
        // sticker views, topmost child first.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        fragment.mainlayout.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private String snackbarText() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so the Snackbar is shown, then reads the support library's snackbar_text
        // view.
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }
}
