package com.google.android.gms.internal.vision;

// Stands in for Play Services vision's usage log event (shortened F_2), which DispatchRunnable
// hands to DynamiteClearcutLogger. It carries nothing the app reads.

public final class F_2 {
}
