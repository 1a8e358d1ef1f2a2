package com.BrinoVo.WallGraffiti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /** Starts a MainActivity that shows the named fragment, with data as its arguments. */
    public void launchSubActivity(String fragmentClassName, Bundle data) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.FRAGMENT, fragmentClassName);
        intent.putExtra(MainActivity.DATA, data);
        startActivity(intent);
    }
}
