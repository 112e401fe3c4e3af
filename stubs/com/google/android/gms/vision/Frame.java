package com.google.android.gms.vision;

// Stands in for Play Services vision's Frame: the image a detector reads, a bitmap and its size.

import android.graphics.Bitmap;

import frame.FrameSize;

public class Frame {
    public Bitmap bitmap;
    public final FrameSize metadata = new FrameSize();
}
