package com.elvalin.mobilesecurity.qrscanner;

import app.qrscanner.FileChooseCallback;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import registry.ResultRegistryActivity;

public class ActivityFileChoose extends ResultRegistryActivity {
    public ActivityResultLauncher filePicker;
    public boolean resumedOnce;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_choose);

        // Registers the picker result callback under a unique request key
        StartActivityForResult contract = new StartActivityForResult();
        FileChooseCallback callback = new FileChooseCallback(this);
        // The counter numbers this screen's registrations, so a recreated screen registers under
        // the same key again and the result of the picker opened before still reaches it.
        String key = "activity_rq#" + requestCodeCounter.getAndIncrement();
        filePicker = resultRegistry.register(key, this, contract, callback);
        // A saved state means an earlier instance already opened the picker, so the next resume is
        // the return from it.
        resumedOnce = savedInstanceState != null;
        Intent selectImage = new Intent("android.intent.action.OPEN_DOCUMENT");
        selectImage.addCategory("android.intent.category.OPENABLE");
        selectImage.putExtra("android.intent.extra.LOCAL_ONLY", true);
        selectImage.setType("image/*");
        // The picker is launched straight from onCreate, once, so this activity only exists to host
        // the result.
        if (savedInstanceState == null) {
            filePicker.launch(selectImage);
        }
    }


    @Override
    public final void finish() {
        super.finish();
        // Zero animations make the closing of this host screen invisible.
        overridePendingTransition(0, 0);

    }

    @Override
    public final void onResume() {
        super.onResume();

        // The first resume follows a first onCreate. A second one, or the first of a restored
        // screen, means the user came back from the picker, so the screen closes.
        if (resumedOnce) {
            finish();
        } else {
            resumedOnce = true;
        }

    }

}
