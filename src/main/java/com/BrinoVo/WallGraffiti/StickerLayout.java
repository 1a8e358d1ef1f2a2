/*
 * A four-column grid of sticker images whose resource ids come from EffectFragment's mThumbIds. A
 * tap records its position in the static EffectFragment.stickerPosition, sets RESULT_OK and
 * finishes, so the caller reads the choice from that field, not from a result intent.
 */
package com.BrinoVo.WallGraffiti;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/** The sticker picker: a tap sets EffectFragment.stickerPosition and returns RESULT_OK. */
public class StickerLayout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        // The layout resource 0 is never inflated, because getView is overridden and builds each
        // ImageView itself.
        grid.setAdapter(new ArrayAdapter<Integer>(this, 0, new EffectFragment().mThumbIds) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused; only the image changes with the position.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setImageResource(getItem(position));
                image.setPadding(16, 16, 16, 16);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EffectFragment.stickerPosition = position;
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(grid);
    }
}
