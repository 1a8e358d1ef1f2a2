/*
 * Edits one photo, loaded from the "path" argument, on screen. It sizes mainlayout and its overlay
 * views to the photo's fit-to-screen size, blends a chosen 3D frame into the photo on an
 * AsyncTask, and runs LUT filters on a worker thread. It also draws a simple frame in
 * framemainimage and adds sticker and text-bubble views into stickertext. The bottom bar sets
 * check, which decides what a tap in the shared HorizontalAdapter does. bitmap holds the current
 * unframed image, and inProgress blocks new blends, filters and saves until Asyn finishes; saving
 * captures mainlayout's drawing cache and passes the file path on.
 */
package com.BrinoVo.WallGraffiti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;

import ly.img.android.sdk.configuration.AbstractConfig;
import ly.img.android.sdk.configuration.PhotoEditorSdkConfig;
import ly.img.android.sdk.filter.LutColorFilter;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.adapter.FilterAdapter;
import ly.img.android.ui.utilities.ImageUtility;

public class EffectFragment extends Fragment implements View.OnClickListener {

    /**
     * rvObj lists the SDK filters, frame3d the 3D frames and framesimer the simple frames; each
     * tab change leaves at most one of the three visible.
     */
    private RecyclerView rvObj, frame3d,framesimer;
    private HorizontalAdapter frame3dAdapter,simpleFrameAdapter;
    LinearLayoutManager frame3dLayoutManager,simpleFrameLayoutManager;
    BottomBar bottomBar;
    /**
     * pos is the 3D frame index handed to Asyn and starts at 0, so frame3big[0] is blended on
     * open. frameposition is the chosen simple frame, where 15, outside framebig's 10 entries,
     * means none has been picked yet.
     */
    int pos, frameposition = 15;
    RelativeLayout mainlayout,stickertext;
    ImageView back;
    Bitmap original;
    ImageView framemainimage;
    /**
     * Busy flag shared by the filter chain, Asyn and the list, filter and save handlers; every
     * write to it in this class happens on the UI thread.
     */
    boolean inProgress = false;
    ImageView mainimage;
    ProgressBar progress;
    private ArrayList<AbstractConfig.ImageFilterInterface> filters;
    private FilterAdapter filterAdapter;
    private LutColorFilter imageFilter;
    /**
     * bitmap is the image the 3D frame is blended onto: the decoded photo at first, then each
     * filter result. The framed result is shown in mainimage but never stored back here, so frames
     * don't pile up.
     */
    Bitmap bitmap, bitmap1,bitmap2;
    /**
     * Thumbnails for the 3D frame list. Index i pairs with frame3big[i], the image Asyn actually
     * blends, so both arrays must keep the same order and length (11 each).
     */
    private int frame3small[] = {R.mipmap.w0,
            R.mipmap.w1,
            R.mipmap.w2,
            R.mipmap.w3,
            R.mipmap.w4,
            R.mipmap.w5,
            R.mipmap.w6,
            R.mipmap.w7,
            R.mipmap.w8,
            R.mipmap.w9,
            R.mipmap.w10
    };
    private int[] frame3big = {R.mipmap.thw0,
            R.mipmap.thw1,
            R.mipmap.thw2,
            R.mipmap.thw3,
            R.mipmap.thw4,
            R.mipmap.thw5,
            R.mipmap.thw6,
            R.mipmap.thw7,
            R.mipmap.thw8,
            R.mipmap.thw9,
            R.mipmap.thw10
    };
    /**
     * Full-size simple frames drawn by addSimpleFrame. Index i pairs with the framelow thumbnail
     * at the same index in the frame list, 10 entries each.
     */
    private int[] framebig = {R.mipmap.framebig1,
            R.mipmap.framebig2,
            R.mipmap.framebig3,
            R.mipmap.framebig4,
            R.mipmap.framebig5,
            R.mipmap.framebig6,
            R.mipmap.framebig7,
            R.mipmap.framebig8,
            R.mipmap.framebig9,
            R.mipmap.framebig10,

    };
    private int[] framelow = {R.mipmap.framelow1,
            R.mipmap.framelow2,
            R.mipmap.framelow3,
            R.mipmap.framelow4,
            R.mipmap.framelow5,
            R.mipmap.framelow6,
            R.mipmap.framelow7,
            R.mipmap.framelow8,
            R.mipmap.framelow9,
            R.mipmap.framelow10,

    };
    /**
     * Pixel size of the decoded photo; getWidthHeight and resize derive every display and frame
     * size from these two values.
     */
    int layoutwidth, layoutheight;
    /**
     * Index into mThumbIds for the next sticker added by addStickerView. Nothing in this class
     * assigns it, so it stays at its default of 0 unless it is set from outside.
     */
    static int stickerPosition;
    String path;
    /**
     * check records the last chosen tab: 2 for 3D frames, 3 filters, 4 stickers, 5 simple frames,
     * 6 text. The frame list adapters act on a tap only when it is 2 or 5.
     */
    int check = 1;
    int click = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks views up; onViewCreated wires the lists, listeners and image and relies on
        // these fields already being set.
        View view = inflater.inflate(R.layout.effect_fragment, container, false);
        framesimer = (RecyclerView) view.findViewById(R.id.framesimer);
        framemainimage = (ImageView) view.findViewById(R.id.framemainimage);
        stickertext = (RelativeLayout) view.findViewById(R.id.stickertext);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        frame3d = (RecyclerView) view.findViewById(R.id.frame3d);
        rvObj = (RecyclerView) view.findViewById(R.id.rvFilter);
        // The done button goes through onClick to saveImage.
        view.findViewById(R.id.done).setOnClickListener(this);
        mainimage = (ImageView) view.findViewById(R.id.mainimage);
        return view;
    }

    private View mAddSticker;
    private View mAddBubble;

    private BubbleInputDialog mBubbleInputDialog;

    /**
     * Bubble views in the order they were added, with a bubble moved to the end by its onTop;
     * mStickerViews keeps stickers the same way.
     */
    private ArrayList<View> mViews;

    private BubbleTextView mCurrentEditTextView;
    private ArrayList<View> mStickerViews;



    /**
     * The sticker last put into edit mode; mCurrentEditTextView is the bubble counterpart, and
     * setCurrentEdit keeps at most one of the two in edit mode.
     */
    private StickerView mCurrentView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViews = new ArrayList<>();
        mStickerViews = new ArrayList<>();

        //sticker
        mBubbleInputDialog = new BubbleInputDialog(getActivity());
        // One dialog serves all bubbles. A bubble's onClick points it at that bubble before
        // show(), and on completion the entered text is written back into that bubble.
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View bubbleTextView, String text) {
                ((BubbleTextView) bubbleTextView).setText(text);
            }
        });

        rvObj.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        frame3dAdapter = new HorizontalAdapter(frame3small, getActivity());
        frame3dLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        frame3d.setLayoutManager(frame3dLayoutManager);
        frame3d.setAdapter(frame3dAdapter);
        simpleFrameAdapter = new HorizontalAdapter(framelow, getActivity());
        simpleFrameLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        framesimer.setLayoutManager(simpleFrameLayoutManager);
        framesimer.setAdapter(simpleFrameAdapter);
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
        mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the image area ends editing. A non-empty mViews or mStickerViews means
                // addBubble or addStickerView has already set the matching current item through
                // setCurrentEdit.
                if (mViews.size() > 0) {
                    mCurrentEditTextView.setInEdit(false);
                }
                if (mStickerViews.size() > 0) {
                    mCurrentView.setInEdit(false);
                }
            }
        });
        // The fragment must be created with arguments holding "path"; getArguments() returning
        // null would throw here.
        path = getArguments().getString("path");
        bottomBar = (BottomBar) view.findViewById(R.id.bottomBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Each tab hides the lists it doesn't use and records check. The sticker tab opens
                // StickerLayout with request code 200, answered in onActivityResult, and the text
                // tab adds a new bubble at once.
                if (tabId == R.id.d3) {
                    check = 2;
                    click = 2;
                    frame3d.setVisibility(View.VISIBLE);
                    rvObj.setVisibility(View.GONE);
                    framesimer.setVisibility(View.GONE);

                } else if (tabId == R.id.filter) {
                    check = 3;
                    frame3d.setVisibility(View.GONE);
                    rvObj.setVisibility(View.VISIBLE);
                    framesimer.setVisibility(View.GONE);

                } else if (tabId == R.id.sticker) {

                    Intent intent=new Intent(getActivity(), StickerLayout.class);
                    startActivityForResult(intent,200);

                    framesimer.setVisibility(View.GONE);
                    rvObj.setVisibility(View.GONE);
                    frame3d.setVisibility(View.GONE);
                    check = 4;

                } else if (tabId == R.id.frame) {
                    framesimer.setVisibility(View.VISIBLE);
                    rvObj.setVisibility(View.GONE);
                    frame3d.setVisibility(View.GONE);
                    check = 5;

                } else if (tabId == R.id.text) {
                    check = 6;
                    addBubble();
                    framesimer.setVisibility(View.GONE);
                    rvObj.setVisibility(View.GONE);
                    frame3d.setVisibility(View.GONE);
                }
            }
        });
        // Repeats the selection handling so a tap on the tab that is already active acts again. A
        // second tap on text adds another bubble, and a second tap on sticker reopens the picker.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                if (tabId == R.id.d3) {
                    check = 2;
                    click = 2;
                    frame3d.setVisibility(View.VISIBLE);
                    rvObj.setVisibility(View.GONE);
                    framesimer.setVisibility(View.GONE);

                } else if (tabId == R.id.filter) {
                    check = 3;
                    frame3d.setVisibility(View.GONE);
                    rvObj.setVisibility(View.VISIBLE);
                    framesimer.setVisibility(View.GONE);

                } else if (tabId == R.id.sticker) {

                    Intent intent=new Intent(getActivity(), StickerLayout.class);
                    startActivityForResult(intent,200);

                    framesimer.setVisibility(View.GONE);
                    rvObj.setVisibility(View.GONE);
                    frame3d.setVisibility(View.GONE);
                    check = 4;

                }
                else if (tabId == R.id.frame) {
                    framesimer.setVisibility(View.VISIBLE);
                    rvObj.setVisibility(View.GONE);
                    frame3d.setVisibility(View.GONE);
                    check = 5;

                } else if (tabId == R.id.text) {
                    check = 6;
                    addBubble();
                    framesimer.setVisibility(View.GONE);
                    rvObj.setVisibility(View.GONE);
                    frame3d.setVisibility(View.GONE);
                }
            }
        });
        // The decode is bounded by the screen width and by the screen height less 300 pixels, the
        // same 300 that getWidthHeight keeps free.
        DisplayMetrics metrics = AppUtilityMethods.getInstance().getDisplayMatrics(getActivity());
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        bitmap = ImageUtility.getInstance().checkExifAndManageRotation(path, width, height-300);
        // original keeps the unfiltered decode as the base for every filter run; bitmap is later
        // replaced with filtered results.
        original=bitmap;
        layoutheight = bitmap.getHeight();
        layoutwidth = bitmap.getWidth();
        // mainlayout, mainimage, framemainimage and stickertext all get the same fitted size, so
        // the photo, the frame overlay and the sticker layer cover the area that saveImage
        // captures.
        Point point = getWidthHeight(getActivity(), layoutwidth, layoutheight);
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mainlayout.getLayoutParams();
        ll.height = point.y;
        ll.width = point.x;
        RelativeLayout.LayoutParams lll = (RelativeLayout.LayoutParams) mainimage.getLayoutParams();
        lll.height = point.y;
        lll.width = point.x;
        RelativeLayout.LayoutParams llll = (RelativeLayout.LayoutParams) framemainimage.getLayoutParams();
        llll.height = point.y;
        llll.width = point.x;
        RelativeLayout.LayoutParams lllll = (RelativeLayout.LayoutParams) stickertext.getLayoutParams();
        lllll.height = point.y;
        lllll.width = point.x;
        mainlayout.setLayoutParams(ll);
        mainimage.setLayoutParams(lll);
        framemainimage.setLayoutParams(llll);
        stickertext.setLayoutParams(lllll);
        mainimage.setImageBitmap(bitmap);
        // inProgress is false on first creation, so the blend with frame pos 0 always runs on open.
        if (inProgress == false) {
            inProgress = true;
            new Asyn(pos, mainimage, progress, inProgress).execute();
        } else {
            Snackbar.make(mainlayout, "In Progress", Snackbar.LENGTH_SHORT).show();
        }
        //filter
        filters = PhotoEditorSdkConfig.getFilterConfig();
        filterAdapter = new FilterAdapter(getActivity(), filters, new DataSourceListAdapter.OnItemClickListener<AbstractConfig.ImageFilterInterface>() {
            @Override
            public void onItemClick(AbstractConfig.ImageFilterInterface entity) {
                setApplyFilter(entity);
            }
        });
        rvObj.setAdapter(filterAdapter);
    }

    /**
     * Starts a filter run only when idle and when entity differs by identity from the current LUT
     * filter, so a second tap on the active filter does nothing. A non-LUT entry clears
     * imageFilter, which makes applyFilter fall back to original. The run goes on through
     * applyFilter, setImage and Asyn, and Asyn clears inProgress at the end.
     */
    private void setApplyFilter(AbstractConfig.ImageFilterInterface entity) {
        if (inProgress == false) {
            if (imageFilter == null || imageFilter != entity) {
                inProgress=true;
                if (entity instanceof LutColorFilter) {
                    imageFilter = (LutColorFilter) entity;
                } else {
                    imageFilter = null;
                }
                new Thread(applyFilter).start();
            }
        }
        else {
            Snackbar.make(mainlayout, "In Progress", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on a plain worker thread. The filter always starts from original, the unfiltered decode, so
     * choosing a new filter replaces the old one instead of stacking on it.
     */
    private Runnable applyFilter = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                if (imageFilter != null) {
                    bitmap = imageFilter.renderImage(original);
                } else {
                    bitmap = original;
                }
                // getActivity() is checked again after rendering because the fragment can be
                // detached while renderImage runs.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(setImage);
                }
            }
        }
    };
    /**
     * Shows the filtered image at once, then starts Asyn to put the current 3D frame back on top.
     * inProgress, set in setApplyFilter, stays true until that task finishes.
     */
    private Runnable setImage = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                if(bitmap!=null)
                {

                    mainimage.setImageBitmap(bitmap);
                    new Asyn(pos, mainimage, progress, inProgress).execute();

                }

            }
        }
    };


    /**
     * Fits a w by h image to the screen width, then caps its height at the screen height less 300.
     * Example on a 1080 by 1920 screen: 800 by 600 gives ratio 1.333 and height 810, so (1080,
     * 810). 600 by 1200 gives ratio 0.5 and height 2160, which is above 1620, so height becomes
     * 1620 and width 810.
     */
    public Point getWidthHeight(Context context, float w, float h) {
        DisplayMetrics metrics = AppUtilityMethods.getInstance().getDisplayMatrics(context);
        int actionbarhieght = 300;
        float ratio = w / h;
        float width, height;
        width = metrics.widthPixels;
        height = metrics.widthPixels / ratio;
        if (height > metrics.heightPixels - actionbarhieght) {
            height = metrics.heightPixels - actionbarhieght;
            width = height * ratio;
        }
        return new Point((int) width, (int) height);
    }

    @Override
    public void onClick(View view) {
        // Only the back and done views are registered with this listener.
        switch (view.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.done:
                saveImage();
                break;
        }
    }



    // Blends the style bitmap into the source pixel by pixel; mode selects the blend formula.
    public Bitmap changeToOld(final Bitmap source, int mode, Bitmap style) {
        int col;
        // The style is scaled to the source's size first, so getPixel(k, i) stays inside it for
        // every source pixel.
        Bitmap bmp = Bitmap.createScaledBitmap(style, source.getWidth(), source.getHeight(), true);
        float pixR = 0;
        float pixG = 0;
        float pixB = 0;
        int pixColor = 0;
        float pixR1 = 0;
        float pixG1 = 0;
        float pixB1 = 0;
        int newR = 0;
        int newG = 0;
        int newB = 0;
        int pixColor1 = 0;
        // Source pixels are read once into a row-major array, indexed width * i + k, and each
        // entry is overwritten with its blended colour.
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        int width = source.getWidth();
        int height = source.getHeight();
        for (int i = 0; i < height; i++) {
            for (int k = 0; k < width; k++) {
                pixColor = pixels[width * i + k];
                pixColor1 = bmp.getPixel(k, i);
                pixR = Color.red(pixColor);
                pixG = Color.green(pixColor);
                pixB = Color.blue(pixColor);
                pixR1 = Color.red(pixColor1);
                pixG1 = Color.green(pixColor1);
                pixB1 = Color.blue(pixColor1);
                // Mode 1 averages: source (200, 100, 50) with style (100, 100, 100) gives (150,
                // 100, 75). Mode 2 adds half the style to the source, so R = 200 + 50 = 250. Any
                // other mode outside 1 to 4 leaves newR, newG and newB at 0, so every pixel comes
                // out black.
                if (mode == 1) {
                    newR = (int) ((pixR1 + pixR) / 2);
                    newG = (int) ((pixG1 + pixG) / 2);
                    newB = (int) ((pixB1 + pixB) / 2);
                } else if (mode == 2) {
                    newR = (int) (pixR + pixR1 / 2);
                    newG = (int) (pixG + pixG1 / 2);
                    newB = (int) (pixB + pixB1 / 2);
                } else if (mode == 3) {
                    // Mode 3 adds half the style channel plus small cross-channel terms. With
                    // every channel at 100: R = 50 + 100 + 7 + 7 = 164, G = 8 + 50 + 100 + 8 =
                    // 166, B = 9 + 9 + 50 + 100 = 168.
                    newR = (int) (0.50f * (pixR1) + (pixR) + 0.07f * (pixG) + 0.07f * (pixB));
                    newG = (int) (0.08f * (pixR) + (0.50f * (pixG1) + (pixG)) + 0.08f * (pixB));
                    newB = (int) (0.09f * (pixR) + 0.09f * (pixG) + (0.50f * (pixB1) + (pixB)));
                } else if (mode == 4) {
                    // Mode 4 with every channel at 100 gives R = 100 + 76.9 + 18.9 = 195.
                    newR = (int) ((pixR1 + pixR) / 2 + 0.769 * pixG + 0.189 * pixB);
                    newG = (int) (0.349 * pixR + (pixG1 + pixG) / 2 + 0.168 * pixB);
                    newB = (int) (0.272 * pixR + 0.534 * pixG + (pixB1 + pixB) / 2);
                }
                // Only the upper bound needs clamping, because every term in the four formulas is
                // non-negative. Alpha is set to 255, so any transparency in the source is dropped.
                col = Color.argb(255, newR > 255 ? (255) : newR, newG > 255 ? (255) : newG, newB > 255 ? (255) : newB);
                pixels[width * i + k] = col;
            }
        }
        // The scaled style bitmap is recycled once all pixels are read, and the result is built as
        // ARGB_8888 from the pixel array.
        bmp.recycle();
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Records pos so a later 3D frame choice can reapply the same simple frame. pos must be 0 to 9
     * to index framebig. The second resize gives the same size as the first, because resize reads
     * only layoutwidth, layoutheight and the screen size.
     */
    void addSimpleFrame(int pos) {
        frameposition = pos;
        Bitmap bm = resize(BitmapFactory.decodeResource(getResources(), framebig[pos]));
        Bitmap mainimagebitmap = resize(bm);
        framemainimage.setImageBitmap(mainimagebitmap);
        framemainimage.requestLayout();
    }

    /**
     * The output size depends only on the photo's size and the screen, never on bm's own size. If
     * the photo is wider than the screen it is fitted to the width. Otherwise, if it is taller, it
     * is fitted to the height. Otherwise it is stretched to the screen width. Example: 720 by 960
     * on a 1080 by 1920 screen falls into the last case and gives 1080 by 1440.
     */
    public Bitmap resize(Bitmap bm) {
        float w1 = layoutwidth;
        float h1 = layoutheight;
        DisplayMetrics metrics = AppUtilityMethods.getInstance().getDisplayMatrics(mainimage.getContext());
        float maxWidth = metrics.widthPixels;
        float maxHeight = metrics.heightPixels;
        float rat1 = w1 / h1;
        float rat2 = (h1 / w1);
        if (w1 > maxWidth) {
            w1 = maxWidth;
            h1 = (w1 * rat2);
        } else if (h1 > maxHeight) {
            h1 = maxHeight;
            w1 = (h1 * rat1);
        }else {
            w1 = maxWidth;
            h1 = (w1 * rat2);
        }
        return Bitmap.createScaledBitmap(bm, (int) w1, (int) h1, false);
    }

    /**
     * Serves both frame lists. As an inner class it reads and writes the fragment's check, pos and
     * inProgress, and the fragment's image views, directly.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
        private final Context context;
        int[] horizontalList;
        /**
         * The highlighted row, kept separately by each list; it starts at 0, so the first
         * thumbnail is marked before any tap.
         */
        private int selectedItem = 0;

        public HorizontalAdapter(int[] horizontalList, Context context) {
            this.horizontalList = horizontalList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_item_view, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The click handler captures this bound position, which is the index the frame arrays
            // are read at.
            holder.image.setImageResource(horizontalList[position]);
            if (position == selectedItem) {
                holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            } else {
                holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inProgress == false) {
                        // Both the new and the old row are notified so the highlight colours are
                        // redrawn.
                        int oldPos = selectedItem;
                        selectedItem = position;
                        notifyItemChanged(selectedItem);
                        notifyItemChanged(oldPos);
                        if (check == 2) {
                            pos = position;
                            // A chosen simple frame is redrawn before the 3D blend starts; 15
                            // means none has been chosen yet.
                            if (frameposition != 15) {
                                addSimpleFrame(frameposition);
                            }
                            inProgress = true;
                            new Asyn(pos, mainimage, progress, inProgress).execute();

                        } else if (check == 5) {
                            // Simple frames are drawn straight away on the UI thread and don't set
                            // inProgress.
                            addSimpleFrame(position);
                        }
                    }
                    else{
                        Snackbar.make(mainlayout, "In Progress", Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return horizontalList.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            LinearLayout layout;

            public MyViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.image);
                layout = (LinearLayout) view.findViewById(R.id.layout);
            }
        }
    }

    /**
     * Re-blends the 3D frame at position over the current bitmap field, which is the filtered
     * image when a filter is active. inProgress stays true from construction until onPostExecute.
     * While it is true, filter, list and save actions are refused with "In Progress".
     */
    public class Asyn extends AsyncTask<Void, Void, Bitmap> {
        int position;
        ImageView view;
        ProgressBar bar;
        /**
         * Raises the fragment's inProgress itself, so the flag is already set before execute() is
         * called; the boolean parameter only shadows that field.
         */
        public Asyn(int position, ImageView view, ProgressBar bar, boolean inProgress) {
            this.position = position;
            this.view = view;
            this.bar = bar;
            EffectFragment.this.inProgress = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar shows while the blend runs and is hidden again in onPostExecute.
            if (bar.getVisibility() == View.GONE) {
                bar.setVisibility(View.VISIBLE);

            }
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The frame is first scaled by resize and then rescaled again by changeToOld to the
            // bitmap's size.
            // Reads through the view's context, which outlives the fragment's attachment, so a
            // task that finishes after the screen is left doesn't throw.
            Bitmap frameBitmap = resize(BitmapFactory.decodeResource(view.getResources(), frame3big[position]));
            // Reads the fragment's bitmap field on the background thread and averages it with the
            // frame (mode 1). The result goes only to the view, so bitmap stays unframed for the
            // next blend.
            return changeToOld(bitmap, 1, frameBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bar.getVisibility() == View.VISIBLE) {
                bar.setVisibility(View.GONE);
            }
            // The busy flag is cleared on the UI thread before the framed image is shown.
            inProgress = false;
            view.setImageBitmap(bitmap);


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 matches the one used when the sticker tab opens StickerLayout; a result
        // other than RESULT_OK adds nothing.
        if(resultCode==Activity.RESULT_OK)
        {
            switch (requestCode) {
                case 200:
                    addStickerView();
                    break;
                default:
                    break;
            }


            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Adds a full-size sticker layer to stickertext, records it in mStickerViews and makes it the
     * only item in edit mode.
     */
    private void addStickerView() {
        final StickerView stickerView = new StickerView(getActivity());
        // stickerPosition must be a valid index into mThumbIds, which means 0-39.
        stickerView.setImageResource(mThumbIds[stickerPosition]);
        //mCurrentEditTextView是相互影响的
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from both the list and the layer.
                mStickerViews.remove(stickerView);
                stickertext.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                    // mCurrentView is set when any sticker is added, so it is non-null here.
                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                    }
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // onTop moves the sticker to the end of mStickerViews only; its position among
                // stickertext's children is not changed here.
                int position = mStickerViews.indexOf(stickerView);
                if (position == mStickerViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mStickerViews.remove(position);
                mStickerViews.add(mStickerViews.size(), stickerTemp);
            }
        });

        // MATCH_PARENT lets the sticker view cover the whole stickertext layer, which is sized to
        // the fitted image.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickertext.addView(stickerView, layoutParams);
        mStickerViews.add(stickerView);

        setCurrentEdit(stickerView);


    }



    private void addBubble() {
        final BubbleTextView bubbleTextView = new BubbleTextView(getActivity(), Color.RED, 0);
        // The bubble background keeps its width but is scaled to a third of its height.
        Bitmap bt=BitmapFactory.decodeResource(getActivity().getResources(),R.mipmap.bubble_7_rb);
        bt=Bitmap.createScaledBitmap(bt,bt.getWidth(),bt.getHeight()/3,true);
        bubbleTextView.setImageResource1(bt);
        //mCurrentEditTextView是相互影响的
        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(bubbleTextView);
                stickertext.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(BubbleTextView bubbleTextView) {

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // mCurrentEditTextView is set when any bubble is added, so it is non-null here.
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);

            }

            @Override
            public void onClick(BubbleTextView bubbleTextView) {
                // Points the shared dialog at this bubble, so the text entered is written to it by
                // the callback set in onViewCreated.
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                mBubbleInputDialog.show();
            }

            @Override
            public void onTop(BubbleTextView bubbleTextView) {
                // Reorders mViews only; a bubble already last stays where it is.
                int position = mViews.indexOf(bubbleTextView);
                if (position == mViews.size() - 1) {
                    return;
                }
                BubbleTextView bubbleTemp = (BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), bubbleTemp);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Bubbles go into the same stickertext layer as stickers, so the saved capture includes
        // them.
        stickertext.addView(bubbleTextView, layoutParams);
        mViews.add(bubbleTextView);

        setCurrentEdit(bubbleTextView);
    }

    /**
     * Turns edit mode off for both the current sticker and the current bubble before marking the
     * new sticker. The bubble overload below does the same for a bubble, so at most one item of
     * either kind is in edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    private void setCurrentEdit(BubbleTextView bubbleTextView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Sticker images indexed by stickerPosition, 40 entries, so valid indexes are 0 to 39.
     */
    public Integer[] mThumbIds = {
            R.mipmap.bigsticker1, R.mipmap.bigsticker2,
            R.mipmap.bigsticker3, R.mipmap.bigsticker4,
            R.mipmap.bigsticker5, R.mipmap.bigsticker6,
            R.mipmap.bigsticker7, R.mipmap.bigsticker8,
            R.mipmap.bigsticker9, R.mipmap.bigsticker10,
            R.mipmap.bigsticker11, R.mipmap.bigsticker12,
            R.mipmap.bigsticker13, R.mipmap.bigsticker14,
            R.mipmap.bigsticker15, R.mipmap.bigsticker16,
            R.mipmap.bigsticker17, R.mipmap.bigsticker18,
            R.mipmap.bigsticker19, R.mipmap.bigsticker20,
            R.mipmap.bigsticker21, R.mipmap.bigsticker22,
            R.mipmap.bigsticker23, R.mipmap.bigsticker24,
            R.mipmap.bigsticker25, R.mipmap.bigsticker26,
            R.mipmap.bigsticker27, R.mipmap.bigsticker28,
            R.mipmap.bigsticker29, R.mipmap.bigsticker30,
            R.mipmap.bigsticker31, R.mipmap.bigsticker32,
            R.mipmap.bigsticker33, R.mipmap.bigsticker34,
            R.mipmap.bigsticker35, R.mipmap.bigsticker36,
            R.mipmap.bigsticker37, R.mipmap.bigsticker38,
            R.mipmap.bigsticker39, R.mipmap.bigsticker40
    };
    /**
     * Refused while inProgress is set, so a half-blended image is never saved. Editing is switched off
     * on the current items before the capture.
     */
    public void saveImage() {
        if (inProgress == false) {
            if (mViews.size() > 0) {
                mCurrentEditTextView.setInEdit(false);
            }
            if (mStickerViews.size() > 0) {
                mCurrentView.setInEdit(false);
            }
            // While any loader of the activity is running, nothing happens and no message is
            // shown.
            boolean isRunning = getActivity().getSupportLoaderManager().hasRunningLoaders();
            if (!isRunning) {
                if (mainlayout != null) {
                    // The old cache is dropped first so getDrawingCache draws mainlayout as it
                    // looks now.
                    mainlayout.destroyDrawingCache();
                    mainlayout.setDrawingCacheEnabled(true);
                    Bitmap canvasBitmap = mainlayout.getDrawingCache();
                    if (canvasBitmap != null) {
                        // saveBitmap returns the saved file's path, or null, which leads to the
                        // "could not be saved" message.
                        final String path = ImageUtility.getInstance().saveBitmap(canvasBitmap, "Images");

                        mainlayout.destroyDrawingCache();
                        mainlayout.setDrawingCacheEnabled(false);
                        if (path != null) {
                            // The new file's path is passed under "filenew" to ImageFramgent,
                            // launched through BaseActivity, so the host activity must be a
                            // BaseActivity.
                            Bundle data = new Bundle();
                            data.putString("filenew", path);
                            ((BaseActivity) getActivity()).launchSubActivity(ImageFramgent.class.getName(), data);
                        } else {
                            AppUtilityMethods.getInstance().showSnakeBar(mainlayout, getContext().getString(R.string.image_could_not_be_saved));
                        }
                    } else {
                        AppUtilityMethods.getInstance().showSnakeBar(mainlayout, getContext().getString(R.string.image_could_not_be_saved));
                    }
                }
            }
        }
        else
        {
            Snackbar.make(mainlayout, "In Progress", Snackbar.LENGTH_SHORT).show();
        }
    }
}
