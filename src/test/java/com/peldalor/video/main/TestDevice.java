package com.peldalor.video.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The phone the job tests run on: the stub server as its backend, Wi-Fi, mounted storage. */
public final class TestDevice {
    private TestDevice() {
    }

    /** Starts (once) the stub server, up, points the app at it and puts the device on Wi-Fi. */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.shared();
        server.setDown(false);
        // A fresh Glide for this test's app, as a new process has: an image load still running when
        // an earlier test ended lost its answer with that test's main looper, and Glide would join
        // every later load of the same image to it.
        Glide.tearDown();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // The app's external files folders (downloads) are on that storage too, wherever the sandbox put them.
        ShadowStatFs.registerStats("/", 100_000, 50_000, 50_000);
        return server;
    }

    /** Runs the main looper until the condition holds (answers from the server arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The adapter's rows, laid out in a list on a 1080 x 6000 screen. */
    public static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 6000);
        return recyclerView;
    }
}
