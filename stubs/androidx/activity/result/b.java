package androidx.activity.result;

// Stands in for AndroidX ActivityResultCallback (shortened b): receives a launcher's parsed result.
public interface b {
    void a(Object result);
}
