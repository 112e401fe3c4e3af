/*
 * One callback type serves three owners: an ActivityFileChoose waiting for a picked file, a View
 * receiving content committed by an input method, and a BottomSheetDragHandleView running a view
 * command. Each method casts owner to its own type, so an instance works only through the method
 * that matches the object it was built with.
 */
package app.qrscanner;

import app.common.ViewCommand;
import app.compat.CompatWrapper;
import geometry.ResultData;
import app.view.ContentPayloadBuilder;
import app.view.ContentPayloadBuilderCompat;
import app.view.ViewSupport;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.elvalin.mobilesecurity.qrscanner.ActivityFileChoose;
import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

public final class FileChooseCallback implements ViewCommand, ActivityResultCallback<ActivityResult> {
    public final Object owner;

    public FileChooseCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        ActivityFileChoose activityFileChoose = (ActivityFileChoose) this.owner;
        Intent intent = result.getData();
        // A cancelled pick or a missing result intent closes the chooser; an OK result without a
        // URI leaves it open.
        if (result.getResultCode() != Activity.RESULT_OK || intent == null) {
            activityFileChoose.finish();
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            Intent intent2 = new Intent(activityFileChoose, ActivityResultPage.class);
            ResultData screenData = new ResultData();
            // The picked file travels to ActivityResultPage as a URI string inside ResultData,
            // with kind 2 and no image.
            screenData.kind = 2;
            screenData.image = null;
            screenData.uri = data.toString();
            intent2.putExtra("PUT_EXTRA_RESULT_SCREEN", screenData);
            activityFileChoose.startActivity(intent2);
        }
    }

    public final boolean commitContent(CompatWrapper wrapper, int flags, Bundle bundle) {
        // Permission is requested only on API 25 and up when the read-grant flag is set; if the
        // request throws, returning false lets ContentInputConnection fall back to the wrapped
        // connection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((ContentInfoSource) wrapper.value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentInfoSource) wrapper.value).unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // The caller's bundle is copied rather than changed before the content info is
                // added.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ClipData clipData = new ClipData(((ContentInfoSource) wrapper.value).getDescription(), new ClipData.Item(((ContentInfoSource) wrapper.value).getContentUri()));
        ContentPayloadBuilder builder;
        // The payload builder depends on the API level, with CompatWrapper used from 31 up; both
        // get the same clip and source.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new CompatWrapper(clipData, 2);
        } else {
            ContentPayloadBuilderCompat compatBuilder = new ContentPayloadBuilderCompat();
            builder = compatBuilder;
            compatBuilder.clip = clipData;
            compatBuilder.source = 2;
        }
        builder.setLinkUri(((ContentInfoSource) wrapper.value).getLinkUri());
        builder.setExtras(bundle);
        // Returns true only when performReceiveContent yields null for the built payload.
        return ViewSupport.performReceiveContent((View) this.owner, builder.build()) == null;
    }

    @Override
    public final boolean perform(View view) {
        // Returns the drag handle's own result of trying to expand or collapse its sheet.
        return ((BottomSheetDragHandleView) this.owner).expandOrCollapseBottomSheetIfPossible();
    }
}
