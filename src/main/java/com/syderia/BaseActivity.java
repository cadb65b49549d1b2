/*
 * Shared activity base that gives subclasses a findView shorthand for findViewById.
 */
package com.syderia;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class BaseActivity extends AppCompatActivity {

    public View findView(int id) {
        return findViewById(id);
    }
}
