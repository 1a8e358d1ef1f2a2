/*
 * Shows one saved image. The fragment's whole view is an ImageView holding the bitmap decoded,
 * when the view is created, from the path in its arguments.
 */
package com.BrinoVo.WallGraffiti;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Shows the saved picture whose path is the argument "filenew". */
public class ImageFramgent extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        // The arguments come from MainActivity.show through Fragment.instantiate and must hold the
        // key.
        image.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("filenew")));
        return image;
    }
}
