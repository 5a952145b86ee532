/*
 * Runs MainActivity once with native rendering and waits for the city text to fill. It then prints
 * the visible texts of the home screen and of each dialog the home fragment holds, dismissing each
 * dialog after printing. Finally it draws the whole window into a PNG.
 */
package com.fx5531;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fx5531.myapplication.HomeFragment;
import com.fx5531.myapplication.MainActivity;
import com.fx5531.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start in its host (README): starts the server stand-in, builds MainActivity under
 * Robolectric, waits for the replies, prints the texts on the screen and writes target/home.png.
 * Not part of the test command; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView city = (TextView) activity.findViewById(R.id.city);
        // A non-empty city text is taken as the sign that the replies have arrived.
        Host.waitFor(() -> city.getText().length() > 0);
        System.out.println("== 首页 ==");
        print(activity.getWindow().getDecorView());
        Fragment home = activity.getFragmentManager().findFragmentById(R.id.main_content);
        // Every child fragment of the home fragment is cast to DialogFragment. Each is expected to
        // be a city picker, so its list is waited on before printing.
        for (Fragment picker : home.getChildFragmentManager().getFragments()) {
            Host.waitFor(() -> ((ViewGroup) picker.getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
            System.out.println("== 选择城市 ==");
            print(picker.getView());
            ((DialogFragment) picker).dismiss();
        }
        View screen = activity.getWindow().getDecorView();
        // ARGB_8888 at the window's laid-out size. With GraphicsMode NATIVE, draw gives real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the open throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    /**
     * Walks the tree depth first and prints a TextView only when it is shown and non-empty. The
     * loop condition doubles as the ViewGroup check, so a leaf runs no iterations.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
