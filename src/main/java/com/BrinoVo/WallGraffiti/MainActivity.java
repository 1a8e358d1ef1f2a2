/*
 * Hosts each screen as a fragment in the window's content area. A start whose intent names a
 * fragment shows that fragment with the bundled arguments. A plain start asks the system for an
 * image, copies it into the app's files and opens EffectFragment on the copy. A cancel, an empty
 * result or a copy error ends the activity.
 */
package com.BrinoVo.WallGraffiti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: asks for a photo and opens the editor on it. Started by launchSubActivity, it
 * shows the fragment named in its intent instead.
 */
public class MainActivity extends BaseActivity {
    static final String FRAGMENT = "fragment";
    static final String DATA = "data";
    private static final int PICK_PHOTO = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment already shown, so neither the
        // request nor the transaction is repeated.
        if (savedInstanceState != null) {
            return;
        }
        String fragment = getIntent().getStringExtra(FRAGMENT);
        if (fragment != null) {
            show(fragment, getIntent().getBundleExtra(DATA));
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // The picked content is copied to a file of the app's own, since the editor reads a path.
        File photo = new File(getFilesDir(), "photo");
        // The loop copies 8 KB at a time until read returns -1, and try-with-resources closes both
        // streams even when an IOException ends the activity.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(photo)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            finish();
            return;
        }
        Bundle args = new Bundle();
        args.putString("path", photo.getPath());
        // Each pick overwrites the same "photo" file, and the editor receives its path under the
        // key "path".
        show(EffectFragment.class.getName(), args);
    }

    private void show(String fragmentClassName, Bundle args) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, Fragment.instantiate(this, fragmentClassName, args))
                .commit();
    }
}
